package app.model;

/**
 * One message of a chat. direction is "in" or "out"; isGroup is "true" for a group message,
 * whose text reads "Sender: text"; Photo is the path of the picture of a photo message, or "".
 */
public class ChatMessage {
    public int ID;
    public String Title;
    public String Text;
    public String date;
    public int TitleId;
    public String Photo;
    public String direction;
    public String isGroup;

    public ChatMessage(String title, String text, String date, int titleId, String photo, String direction, String isGroup) {
        this.Title = title;
        this.Text = text;
        this.date = date;
        this.TitleId = titleId;
        this.Photo = photo;
        this.direction = direction;
        this.isGroup = isGroup;
    }
}
