package com.quatetec.resultJ;

/**
 * Describes a list backed by a panel tree that can be opened from and saved to a path, with its
 * images, file filters and result.
 */
public interface PanelTreeList {
    PanelTreeNode getPanelTree();
    ImPlus[] getImages();
    PanelTreeList open(String path);
    void save(String path);
    FileExtension[] getFilters();
    String getListName();
    Runnable getSaver(String directory);
    Result getResult();
    String getPath();
}
