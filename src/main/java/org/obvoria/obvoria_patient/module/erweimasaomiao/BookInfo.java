/*
 * Plain holder for a book's details: seven string fields, each with a getter and a setter, and
 * nothing is computed or checked.
 */
package org.obvoria.obvoria_patient.module.erweimasaomiao;

/**
 * A book read from a scanned code.
 */
public class BookInfo {
    private String title;
    /**
     * A single String, even though the name is plural.
     */
    private String images;
    private String author;
    private String translator;
    private String publisher;
    /**
     * Kept as text rather than a number, so it stays in whatever format it was given.
     */
    private String price;
    private String author_intro;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAuthor_intro() {
        return author_intro;
    }

    public void setAuthor_intro(String author_intro) {
        this.author_intro = author_intro;
    }
}
