package com.selvenia.bokoredo.objects;

/**
 * One page file of a folder: its name, its size in pixels, its path and the date label printed
 * beside it in the PDF.
 */
public class FileObject {
    private String name;
    private int width;
    private int height;
    private String path;
    private String date;

    public FileObject(String name, int width, int height, String path, String date) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.path = path;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }
}
