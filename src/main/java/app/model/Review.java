package app.model;

/**
 * Row of table_sync_info: a table's name and its last sync time, plus its village codes and its
 * table_sync_id.
 */
public class Review {
    private int rating;
    private String comment;
    private String author;
    private String date;

    public int getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public void setRating(int r) {
        this.rating = r;
    }

    public void setComment(String c) {
        this.comment = c;
    }

    public void setAuthor(String a) {
        this.author = a;
    }

    public void setDate(String d) {
        this.date = d;
    }

}
