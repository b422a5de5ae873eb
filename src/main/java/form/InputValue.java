/*
 * Reads the text typed into a detail input row, with leading and trailing whitespace removed.
 */
package form;

import com.rentaren.tools.electrician.expert.widget.DetailInputItemView;

public class InputValue {
    /** 输入行中去掉首尾空白的文字 */
    public static String get(DetailInputItemView item) {
        return item.getEdText().getText().toString().trim();
    }
}
