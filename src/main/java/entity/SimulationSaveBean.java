/*
 * An immutable holder for one simulation_save row, built by SimulationSaveDao from the columns in
 * their SELECT order.
 */
package entity;

/** 本地草稿：名称、所属用户和电路内容所在的详情行 */
public class SimulationSaveBean {
    private final long id;
    private final String name;
    private final String owner;
    private final long detailId;
    /**
     * Milliseconds since the epoch, set on insert and on each rename; findByOwner sorts drafts by
     * this value.
     */
    private final long updateTime;

    public SimulationSaveBean(long id, String name, String owner, long detailId, long updateTime) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.detailId = detailId;
        this.updateTime = updateTime;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public long getDetailId() {
        return detailId;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
