/*
 * Backs the chat list screen, where each row shows a chat's title, a shortened preview and time of
 * its latest stored message, an unread badge and an avatar. getCount and getView read items, and
 * filterChats rebuilds that same list from allItems, a copy taken at construction. getView queries
 * ChatDatabase for the preview on every call, and removeChat deletes a chat both in memory and in
 * the database. Selection is held apart from the chats, by position.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import ita.hiddenchatforwhatsapp.chat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.storage.ChatDatabase;
import app.drawable.AvatarDrawableFactory;
import app.resources.ColorGenerator;
import app.model.Chat;
import app.model.ChatMessage;

public class ChatListAdapter extends ArrayAdapter<Chat> implements Filterable {

	public ArrayList<Chat> items;
	public Context context;
	/**
	 * Static, so every ChatListAdapter shares one instance and each constructor call replaces it.
	 */
	public static ChatDatabase database;
	public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Keyed by row position; only selected positions are stored, since setItemSelected deletes an
	 * entry rather than storing false.
	 */
	public SparseBooleanArray selectedItems = new SparseBooleanArray();
	
	public ArrayList<Chat> filteredItems, allItems;

	
	public ChatListAdapter(Context context, int textViewResourceId, ArrayList<Chat> chats) {
		super(context, textViewResourceId, chats);
		this.context = context;
		this.items = chats;		
		// filteredItems refers to the same list as items, so clearing and refilling it in
		// filterChats changes what getCount and getView return.
		filteredItems = items;
		allItems = new ArrayList<Chat>();
		// allItems is a separate copy of the starting chats and is the unfiltered source for
		// filterChats.
		allItems.addAll(filteredItems);
		database = new ChatDatabase(context);
	}
	
	@Override
	public Chat getItem(int position) {
		return getChatAt(position);
	}
	
	//convert database time to the displayed time of day
	public final String formatTime(String time) {
				  // Parses the stored form and keeps only the clock, e.g. "05 03 2021, 4:07:09 PM"
				  // becomes "4:07 PM"; on a parse failure the method returns null.
				  String inputPattern = "dd MM yyyy, h:mm:ss a";
					String outputPattern = "h:mm a";
					SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
					SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
					Date date = null;
					String formatted = null;
					try {
						date = inputFormat.parse(time);
				        formatted = outputFormat.format(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				    return formatted;
			}
	
	public Chat getChatAt(int position) {
		return items.get(position);
	}
	
	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}
	
	public void clearSelection() {
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	
	public void toggleSelection(int position) {
		// SparseBooleanArray.get returns false for a missing key, so an unselected position
		// becomes selected and a selected one unselected.
		setItemSelected(position, !selectedItems.get(position));
	}

	public void setItemSelected(int position, boolean selected) {
		if(selected) 
			selectedItems.put(position, selected);
		else
			selectedItems.delete(position);
		notifyDataSetChanged();
		
	}
	//removes the chat from the list and deletes its title and messages from db
	public void removeChat(Chat chat) {
		// Removes the chat from the lists in memory, then its title and messages from the database.
		items.remove(chat);
		allItems.remove(chat);
		database.deleteTitle(chat.ID);
	    database.deleteMessagesByTitleId(chat.ID);
		notifyDataSetChanged();
	}
//search bar
	public void filterChats(String filter) {
		// Matching is a case-insensitive substring test on getPostTitle; an empty filter restores
		// every chat from allItems.
		filter = filter.toLowerCase(Locale.getDefault());
		filteredItems.clear();
		if (filter.length() == 0) {
			filteredItems.addAll(allItems);
		}
		else {
			for (Chat item : allItems) {
				if (filter.length() != 0
						&& item.getPostTitle().toLowerCase(Locale.getDefault()).contains(filter)) {
					filteredItems.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void remove(Chat chat) {
		// Routes ArrayAdapter removal through removeChat so the database rows are deleted too.
		removeChat(chat);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// Only newly inflated rows look up their views; recycled rows get the cached ViewHolder
		// back from the tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.main_chat_adaptor, parent, false);
			viewHolder.title = convertView.findViewById(R.id.Itemname);
			viewHolder.lastMessage = convertView.findViewById(R.id.txtEmojicon);
			viewHolder.time = convertView.findViewById(R.id.textView1);
			viewHolder.unreadBadge = convertView.findViewById(R.id.textView2);
			viewHolder.icon = convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);	
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Chat chat =  items.get(position);
	
		// If the query throws, messages stays empty and the time and preview are cleared.
		messages = new ArrayList<ChatMessage>();		
		try {
			messages = database.getLastMessageByTitle(chat.Title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messages.size() > 0){
			viewHolder.time.setText(formatTime(messages.get(0).date)); 
			String text = messages.get(0).Text;
			String NEW_LINE = System.getProperty("line.separator");
					    		// Text of up to 27 characters with no line separator is shown as
					    		// is; with a colon, the part before the first colon is joined to
					    		// what follows the first newline, e.g. "Ann:\nhello" gives "Ann:
					    		// hello"; otherwise it is cut at the separator.
					    		if (text.length() <= 27) {
					    			if (!text.contains(NEW_LINE)) {
					    				viewHolder.lastMessage.setText("" + text);
					    			}
					    			// A group: sender and the line after the break
					    			else if (text.contains(":")) {
					    				viewHolder.lastMessage.setText(text.substring(0, text.indexOf(":")) + ": " + (text.substring((text.indexOf("\n") + 1), text.length())));
					    			}
					    			else { //A line break coming
					    				viewHolder.lastMessage.setText(text.substring(0, text.indexOf(NEW_LINE)) + "...");
					    			}
					    		}
									else if(text.contains("storage/emulated/0/WhatsApp/Media/WhatsApp Images"))
												    viewHolder.lastMessage.setText("Image");
									else {
								    		    // Longer text that is not an image path shows its
								    		    // first 27 characters plus "..."; if a line
								    		    // separator falls inside those 27, the next
								    		    // statement cuts at it instead.
								    		    viewHolder.lastMessage.setText(text.substring(0, 27) + "...");
								    	if (text.substring(0, 27).contains(NEW_LINE)) { //cut at the line break inside the shown part
								    				    		viewHolder.lastMessage.setText(text.substring(0, text.indexOf(NEW_LINE)) + "...");
											}
									}
		       } else {
					viewHolder.time.setText("");
					viewHolder.lastMessage.setText("");
		       }
	    		  	
	    	   	
					// Each branch sets both badge visibility and time color, so a recycled row
					// never keeps the unread look of the chat it showed before.
					if (chat.Count > 0) {
								viewHolder.unreadBadge.setVisibility(View.VISIBLE);
								viewHolder.unreadBadge.setText(String.valueOf(chat.Count));
								viewHolder.time.setTextColor(Color.parseColor("#FFFBA522"));	
								viewHolder.unreadBadge.setTextColor(Color.parseColor("#ffffff"));
					} else {
								viewHolder.unreadBadge.setVisibility(View.INVISIBLE);		
								viewHolder.time.setTextColor(Color.parseColor("#888888"));
					}
	    		  	
					//long titles may break the UI, so substring them
					
					if (chat.Title.length() <= 27) {	
						String NEW_LINE = System.getProperty("line.separator");
							if (chat.Title.contains(NEW_LINE))	
								viewHolder.title.setText(chat.Title.substring(0, chat.Title.indexOf(NEW_LINE)) + "...");	  
							else
								viewHolder.title.setText(chat.Title);
						}
						else if (chat.Title.length() > 27){
							// Titles over 27 characters are cut at a line separator if present,
							// otherwise to 20 characters plus "...", e.g. a 30-character title
							// shows its first 20.
							String NEW_LINE = System.getProperty("line.separator");
								if (chat.Title.contains(NEW_LINE))	
									viewHolder.title.setText(chat.Title.substring(0, chat.Title.indexOf(NEW_LINE)) + "...");	
								else
									viewHolder.title.setText(chat.Title.substring(0, 20) + "...");
						}   
	 
					byte[] photo = chat.Photo;
			  		// A stored photo is decoded as the avatar; without one, a colored letter
			  		// avatar is built from the title.
			  		if (photo != null) {
			  			Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			  			viewHolder.icon.setImageBitmap(bitmap);		
			  		}
			  		else if (chat.Title != null)
			  		{
			  			ColorGenerator generator = ColorGenerator.DEFAULT;
			  			// Titles shorter than 2 characters get no letter avatar; otherwise the
			  			// first character of the trimmed title is the letter and, through
			  			// ColorGenerator, picks its color.
			  			if(chat.Title.length() >= 2)
			  			{
			  			String letter = chat.Title.trim().substring(0, 1);
			                int color = generator.getColor(letter);
			                Drawable drawable = AvatarDrawableFactory.builder().build(letter, color);
			                viewHolder.icon.setImageDrawable(drawable);
			  			}
			  			}
		return convertView;
	} 
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public static class ViewHolder {	   
		public EmojiconTextView title;
		public EmojiconTextView lastMessage;
	    public TextView time;
	    public TextView unreadBadge;
	    public ImageView icon;
	}
}
