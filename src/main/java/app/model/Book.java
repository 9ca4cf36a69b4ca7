/*
 * Collects a book's title, author and publisher with two ordered lists, one of Link (url and text)
 * and one of Entry (id, label, value, note); the add methods append to the lists and the getters
 * hand them out.
 */
package app.model;

import java.util.ArrayList;

public class Book {
    private String title;
    private String author;
    private String publisher;
    /**
     * Both lists are created with the object, so getLinks and getEntries never return null; they
     * return the live lists, so a caller's changes show up in the book.
     */
    private ArrayList<Link> links = new ArrayList<>();
    private ArrayList<Entry> entries = new ArrayList<>();

    /**
     * Appends in call order without checking for duplicates or null, since ArrayList accepts both.
     */
    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public void addLink(Link link) {
        links.add(link);
    }

    public String getPublisher() {
        return publisher;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public void setPublisher(String s) {
        this.publisher = s;
    }

    public static class Link {
        private String url;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String s) {
            this.url = s;
        }

        public void setText(String s) {
            this.text = s;
        }
    }

    /**
     * Entry carries its own string id; nothing here checks that ids are unique within a book.
     */
    public static class Entry {
        private String id;
        private String label;
        private String value;
        private String note;

        public String getLabel() {
            return label;
        }

        public String getNote() {
            return note;
        }

        public String getValue() {
            return value;
        }

        public String getId() {
            return id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public void setAuthor(String s) {
        this.author = s;
    }

    public void setTitle(String s) {
        this.title = s;
    }
}
