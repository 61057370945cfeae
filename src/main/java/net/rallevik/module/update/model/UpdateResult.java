package net.rallevik.module.update.model;

/**
 * The version check's answer: whether to update, from where, what changed, and whether it is forced.
 */
public class UpdateResult {

    /**
     * need_update and forced_update are integer flags rather than booleans; getters return them
     * unchanged.
     */
    private int need_update;
    private String url;
    private String description;
    private int forced_update;

    public int getNeed_update() {
        return need_update;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public int getForced_update() {
        return forced_update;
    }
}
