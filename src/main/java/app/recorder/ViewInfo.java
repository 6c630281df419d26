/*
 * Holds what was found about one view at a touch point. It records the class path, the simple
 * class name and the title text. It also records whether neither the view nor an ancestor is
 * clickable, whether an ancestor is a listed scroll container, the screen bounds and a child
 * index. Only the title can change after construction. empty() is the result for misses and
 * errors: blank strings, marked unresponsive, not inside a list, default Bounds and index -1.
 */
package app.recorder;

import pro.userx.Bounds;

public class ViewInfo {
    private String viewTreePath;
    private String viewClassName;
    private String viewTitle;
    private boolean unresponsive;
    private boolean insideDynamicList;
    private Bounds bounds;
    private int viewIndex;

    public ViewInfo(String viewTreePath, String viewClassName, String viewTitle, boolean unresponsive, boolean insideDynamicList, Bounds bounds, int viewIndex) {
        this.viewTreePath = viewTreePath;
        this.viewClassName = viewClassName;
        this.viewTitle = viewTitle;
        this.unresponsive = unresponsive;
        this.insideDynamicList = insideDynamicList;
        this.bounds = bounds;
        this.viewIndex = viewIndex;
    }

    public static ViewInfo empty() {
        return new ViewInfo("", "", "", true, false, new Bounds(), -1);
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getViewClassName() {
        return viewClassName;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public boolean isInsideDynamicList() {
        return insideDynamicList;
    }

    public boolean isUnresponsive() {
        return unresponsive;
    }

    @Override
    public String toString() {
        return "NativeViewInfo{" +
                "viewTreePath='" + viewTreePath + '\'' +
                ", viewClassName='" + viewClassName + '\'' +
                ", viewTitle='" + viewTitle + '\'' +
                ", unresponsive=" + unresponsive +
                ", insideDynamicList=" + insideDynamicList +
                ", bounds=" + bounds +
                ", viewIndex=" + viewIndex +
                '}';
    }
}
