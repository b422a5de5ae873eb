/*
 * Own-circuit detail: the inherited list item fields plus a status string and a nested block
 * holding the circuit content and its version.
 */
package com.selvitro.data.http.core.bean.simulation;

/** 自己的电路详情：列表项的内容另加状态和电路内容 */
public class CircuitDetailMyBean extends CircuitListPaginateAuditBean {
    private String status;
    private Detail detail;

    public String getStatus() {
        return status;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * loadPublicDetail hands only this block's content string to the view.
     */
    public static class Detail {
        private String circuit_content;
        private String version;

        public String getCircuit_content() {
            return circuit_content;
        }

        public String getVersion() {
            return version;
        }
    }
}
