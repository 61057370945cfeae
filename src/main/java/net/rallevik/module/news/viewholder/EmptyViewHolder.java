/*
 * An empty class with no fields, constructors or methods declared.
 */
package net.rallevik.module.news.viewholder;

public class EmptyViewHolder {
}
