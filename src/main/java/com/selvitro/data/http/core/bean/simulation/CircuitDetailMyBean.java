package com.selvitro.data.http.core.bean.simulation;

/** 自己的电路详情：名称、图片、状态和内容 */
public class CircuitDetailMyBean {
    private long id;
    private String circuit_name;
    private String circuit_img;
    private String status;
    private Detail detail;

    public long getId() {
        return id;
    }

    public String getCircuit_name() {
        return circuit_name;
    }

    public String getCircuit_img() {
        return circuit_img;
    }

    public String getStatus() {
        return status;
    }

    public Detail getDetail() {
        return detail;
    }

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
