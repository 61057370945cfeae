package net.rallevik.module.news.model;

import java.util.List;

/**
 * Wraps a list of modules. The list stays null until it is assigned.
 */
public class ModuleCollection {

    public List<ModuleBean> list;

}
