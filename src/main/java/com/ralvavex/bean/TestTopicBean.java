/*
 * A test question with its name, a description that has no getter, and an option list;
 * getTestOptionList returns the list object that was passed to the constructor.
 */
package com.ralvavex.bean;

import java.util.List;

/**
 * 测试题：题目与选项
 */
public class TestTopicBean {
    private String name;
    private String describe;
    private List<TestOptionBean> testOptionList;

    public TestTopicBean(String name, String describe, List<TestOptionBean> testOptionList) {
        this.name = name;
        this.describe = describe;
        this.testOptionList = testOptionList;
    }

    public String getName() {
        return name;
    }

    public List<TestOptionBean> getTestOptionList() {
        return testOptionList;
    }
}
