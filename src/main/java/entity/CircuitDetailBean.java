/*
 * An immutable holder for one circuit_detail row: its id and the circuit stored as a JSON string.
 */
package entity;

/** 本地草稿的电路内容（JSON） */
public class CircuitDetailBean {
    private final long id;
    private final String jsonStr;

    public CircuitDetailBean(long id, String jsonStr) {
        this.id = id;
        this.jsonStr = jsonStr;
    }

    public long getId() {
        return id;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
