package com.peldelia.workflow.manager.def;

/**
 * 逻辑包对象，只有唯一属性：包名。
 *
 */
public class Package {

    /**
     * Stays null when the default constructor is used. Setters keep null or empty names as given.
     */
    private String packageName = null;

    /**
     * 缺省构造函数.
     */
    public Package() {
    }

    /**
     * 构造函数.
     *
     * @param packageName 包名
     */
    public Package(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取获得包的名称
     *
     * @return 包的名称
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置包的名称
     *
     * @param packageName 包的名称
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
