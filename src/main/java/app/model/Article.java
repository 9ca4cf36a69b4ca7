/*
 * Holds an article's title and body text. toString returns only the title, so anything that prints
 * an article shows just its title.
 */
package app.model;

import java.io.Serializable;

public class Article implements Serializable {
    private String title;
    private String body;

    public String getTitle() {
        return this.title;
    }

    public String getBody() {
        return this.body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String info) {
        this.body = info;
    }

    @Override
    public String toString() {
        return this.title;
    }
}
