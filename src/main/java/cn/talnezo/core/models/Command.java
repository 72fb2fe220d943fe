package cn.talnezo.core.models;

import java.util.List;
import java.util.Map;

/**
 * A named command of ops. params, keyed by an op's param, replace that op's value when it runs.
 */
public class Command {
    private String name;
    private List<Op> op;
    private Map<String, Object> params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Op> getOp() {
        return op;
    }

    public void setOp(List<Op> op) {
        this.op = op;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "Command{" +
                "name='" + name + '\'' +
                ", op=" + op +
                ", params=" + params +
                '}';
    }
}
