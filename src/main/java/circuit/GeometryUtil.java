package circuit;

import android.graphics.Rect;

/**
 * 画布上的几何判断，坐标为画布坐标（y 向下）。
 */
public class GeometryUtil {

    /** 两点距离不超过 range */
    public static boolean isNear(float x1, float y1, float x2, float y2, float range) {
        return Math.hypot(x2 - x1, y2 - y1) <= range;
    }

    /** 从 (x1, y1) 指向 (x2, y2) 的方向角，0 到 360 度，0 度向右 */
    public static double angle(float x1, float y1, float x2, float y2) {
        double degrees = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        // atan2 gives -180 to 180, and negatives are shifted up, so -90 becomes 270. With y
        // downward, 90 points down.
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /** 点 (px, py) 到线段的距离不超过 tolerance */
    public static boolean isOnSegment(float px, float py, float x1, float y1, float x2, float y2, float tolerance) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        // Clamping measures beyond the segment ends to the nearer end. A zero-length segment
        // measures to its single point.
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy)) <= tolerance;
    }

    /** 点 (px, py) 在左上角 (x, y)、宽 w、高 h 的矩形内（含边界） */
    public static boolean contains(float x, float y, float w, float h, float px, float py) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public static Rect toRect(float left, float top, float w, float h) {
        // The casts truncate toward zero, so fractional edges are dropped.
        return new Rect((int) left, (int) top, (int) (left + w), (int) (top + h));
    }
}
