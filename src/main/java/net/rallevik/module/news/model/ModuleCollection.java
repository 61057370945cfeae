/*
 * Serializable wrapper that holds a list of ModuleBean tiles; NewsItem.modules holds these
 * wrappers.
 */
package net.rallevik.module.news.model;

import java.io.Serializable;
import java.util.List;

public class ModuleCollection implements Serializable {

    public List<ModuleBean> list;

}
