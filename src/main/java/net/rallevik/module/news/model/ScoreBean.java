/*
 * Holds a single scores value, kept as a string.
 */
package net.rallevik.module.news.model;

public class ScoreBean {
    public String scores;
}
