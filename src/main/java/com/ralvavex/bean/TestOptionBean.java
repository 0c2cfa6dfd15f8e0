/*
 * One answer choice of a test question; the selected flag is its only mutable state, while the
 * letter and the content stay as constructed.
 */
package com.ralvavex.bean;

/**
 * 测试题的选项，option 为字母，optionContent 为内容
 */
public class TestOptionBean {
    private boolean selected;
    private String option;
    private String optionContent;

    public TestOptionBean(boolean selected, String option, String optionContent) {
        this.selected = selected;
        this.option = option;
        this.optionContent = optionContent;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets this option's flag only; clearing other options is left to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOption() {
        return option;
    }

    public String getOptionContent() {
        return optionContent;
    }
}
