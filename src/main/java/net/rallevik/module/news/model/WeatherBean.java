/*
 * Weather summary with temperature and text as strings, an icon URL and an integer code.
 */
package net.rallevik.module.news.model;

public class WeatherBean {

    public String temperature;
    public String text;
    public String icon_url;
    public int code;
}
