/*
 * Holds loaded items and paging state: the page starts at 1, with 20 rows per page and an end
 * flag. reset restores the paging fields but keeps the list, while clear empties only the list.
 */
package net.rallevik.module.library.base;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {

  public List<T> list = new ArrayList<>();
  public int page = 1;
  public int rowsofpage = 20;
  public boolean end = false;

  public void reset() {
    page = 1;
    rowsofpage = 20;
    end = false;
  }

  public void add(T t) { list.add(t); }

  public void addAll(List<T> collection) { list.addAll(collection); }

  public void clear() { list.clear(); }

  public void end() {end=true;}

  public void pageAdd() { page++; }
}
