package io.realm;

/**
 * Accessors for a page's file name and its comment.
 */
public interface FolderItemRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String name);
    public String realmGet$comment();
    public void realmSet$comment(String comment);
}
