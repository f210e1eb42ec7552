package app.model;

/**
 * One chat of the list: its title, photo, unread count and the date of its last message.
 */
public class Chat {
    public int ID;
    public String Title;
    public byte[] Photo;
    public int Count;
    public String date;

    public Chat(int id, String title, byte[] photo, int count, String date) {
        this.ID = id;
        this.Title = title;
        this.Photo = photo;
        this.Count = count;
        this.date = date;
    }

    public String getPostTitle() {
        return Title;
    }
}
