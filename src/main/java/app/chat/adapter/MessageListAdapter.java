/*
 * Binds a chat's messages to a RecyclerView with two row kinds: getItemViewType maps direction
 * "out" to 0 and anything else to 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back by that same type. For group messages the text is
 * expected in a "sender: body" shape and is split into a colored sender title and the body. Photo
 * messages, recognised by their path and text, are scaled into the row and opened through a view
 * intent on tap. Received rows also query ChatDatabase for the unread count of jid and place an
 * unread divider from it.
 */
package app.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import ita.hiddenchatforwhatsapp.chat.R;

import java.io.File;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.storage.ChatDatabase;
import app.resources.ColorGenerator;
import app.model.ChatMessage;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Context context;
	/**
	 * Static, so it is shared by every instance and replaced by each constructor call.
	 */
	public static ChatDatabase database;
	public String jid;
	/**
	 * Refreshed from the database while binding received rows, and only when jid is set.
	 */
	public int unreadCount;
	public List<ChatMessage> messages;
	public boolean showUnreadDivider = false;

	
	public MessageListAdapter(Context context, ArrayList<ChatMessage> messages, String jid) {
	   this.context = context;		
	   this.messages = messages;	
	   this.jid = jid;
	
	   database = new ChatDatabase(context);
	   context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);	   
	}

	/**
	 * Appends at the end and announces only that one insertion, so existing rows are not rebound.
	 */
	public void addMessage(ChatMessage message){
		messages.add(message);
		notifyItemInserted(messages.size() - 1);
	}
	public String getMessageText(int position) {
	    return messages.get(position).Text;
	  }

	/**
	 * Drops the seconds from the stored form, e.g. "05 03 2021, 4:07:09 PM" becomes "05 03 2021,
	 * 4:07 PM"; returns null when the input does not parse.
	 */
	public final String formatDate(String date) {
		  String inputPattern = "dd MM yyyy, h:mm:ss a";
		    String outputPattern = "dd MM yyyy, h:mm a";
		    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
		    Date parsed = null;
		    String formatted = null;
		    try {
		        parsed = inputFormat.parse(date);
		        formatted = outputFormat.format(parsed);
		        return formatted;
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }
		    return formatted;
		}
	
	/**
	 * Holder for outgoing rows (view type 0), built from the mine_chats layout.
	 */
	public class SentViewHolder extends RecyclerView.ViewHolder {
		public TextView title, message, time;
		public ImageView image;
		public SentViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.tv_title);
			message = itemView.findViewById(R.id.tv_message);
			time = itemView.findViewById(R.id.tv_time);
			image = itemView.findViewById(R.id.iv_image);				
		}		
	}

	public class ReceivedViewHolder extends RecyclerView.ViewHolder {
		public EmojiconTextView title;
		public EmojiconTextView message;
		public EmojiconTextView unreadText;
		public TextView time;
		public ImageView image;
		public LinearLayout unreadLine;
		public ReceivedViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.tv_title);
			message = itemView.findViewById(R.id.tv_message);
			time = itemView.findViewById(R.id.tv_time);
			image = itemView.findViewById(R.id.iv_image);
			unreadText = itemView.findViewById(R.id.textViewunread);
			unreadLine = itemView.findViewById(R.id.unreadLine);
			// Lets links in received message text respond to taps.
			message.setMovementMethod(LinkMovementMethod.getInstance());
		}		
	}
	
	/**
	 * Replaces the whole list and redraws every row.
	 */
	public void setMessages(ArrayList<ChatMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();	
		showUnreadDivider = false;		
	}

	public void removeMessage(int position) {
		this.messages.remove(position);
		notifyItemRemoved(position);
		// After the removal, rows from position onward are rebound so their positions, and the
		// unread divider that depends on them, are recomputed.
		notifyItemRangeChanged(position, messages.size());
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows instead of throwing.
		if (messages == null)
			return 0;
		else
			return messages.size();
	}
	
	@Override
	  public int getItemViewType(int position) {
		// Any direction other than "out", including unexpected values, renders as a received row.
		if(messages.get(position).direction.equals("out")) {
			return 0;
		}
		else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    // Branches on the holder's own type, which matched getItemViewType when it was created, so
	    // each cast below is to the holder onCreateViewHolder built.
	    switch (holder.getItemViewType()) {
		    case 0:
		       SentViewHolder sentViewHolder = (SentViewHolder)holder;
		       ChatMessage sentMessage = messages.get(position);
		       if((sentMessage.Text.contains(":"))  && sentMessage.isGroup.contains("true")) {
		    	   ColorGenerator generator = ColorGenerator.DEFAULT;
		    	   // The sender is the text before the first colon, and its color comes from
		    	   // ColorGenerator keyed by that name.
		    	   String who = sentMessage.Text.substring(0, sentMessage.Text.indexOf(":"));
		           int color = generator.getColor(who);
		           sentViewHolder.title.setText(who);
		           sentViewHolder.title.setTextColor(color);
		           sentViewHolder.title.setVisibility(View.VISIBLE);
		       }
		       //check if it's photo message by verifying its path 
		       if(sentMessage.Photo.contains("storage/emulated/0/WhatsApp/Media/WhatsApp Images") && sentMessage.Text.contains("Photo")) {	         
		    	try{
		    		sentViewHolder.image.setVisibility(View.VISIBLE);
		    		sentViewHolder.message.setVisibility(View.GONE);
		    		// Any exception from decoding or scaling is caught and only printed, after the
		    		// visibility has already been switched to the image.
		    		Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(sentMessage.Photo), 600, 600, true);
		            sentViewHolder.image.setImageBitmap(bmp);
		    		sentViewHolder.image.setOnClickListener(new AttachmentClickListener(MessageListAdapter.this, sentMessage.Photo));
		    	}
		    	catch (Exception e) {
		    		e.printStackTrace();
		    	}
	            }
		       else if((sentMessage.Text.contains(":")) && sentMessage.isGroup.contains("true")){
		    		   // The body starts two characters after the first colon to skip the colon
		    		   // and the following space, e.g. "Bob: hi" shows "hi".
		    		   sentViewHolder.message.setText(sentMessage.Text.substring(sentMessage.Text.indexOf(":") + 2, sentMessage.Text.length()));
					   sentViewHolder.image.setVisibility(View.GONE);
		        	   sentViewHolder.message.setVisibility(View.VISIBLE);
		        }		  
	        else {
	        	if(sentViewHolder.title != null){
	        		sentViewHolder.title.setVisibility(View.GONE);
                }
	        	sentViewHolder.image.setVisibility(View.GONE);
		        sentViewHolder.message.setVisibility(View.VISIBLE);
	 	        sentViewHolder.message.setText(sentMessage.Text);
			}  
    		//set time
    		String time = formatDate(sentMessage.date);
    		try
        	{
        	SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy");
    	    String dateNow = formatter.format(Calendar.getInstance().getTime());
        	// day and clock split formatDate's result at its first comma; if day equals today's
        	// date the row shows "Today," followed by clock, which keeps the space that followed
        	// the comma.
        	String day = time.substring(0, time.indexOf(","));
        	String clock = time.substring(time.indexOf(",") + 1, time.length());
        	if(day.equals(dateNow))
        	{
    	 	   sentViewHolder.time.setText("Today, " + clock);
        	}else{
    	 	   sentViewHolder.time.setText(time);
        	}
        	}
        	catch (Exception e)
        	{
        		// Reached when formatDate returned null or the result has no comma; the unsplit
        		// value is shown as is.
        		sentViewHolder.time.setText(time);
				e.printStackTrace();
			}

		    	break;
		case 1:
			 ReceivedViewHolder receivedViewHolder = (ReceivedViewHolder)holder;
		     ChatMessage receivedMessage = messages.get(position);
		     if((receivedMessage.Text.contains(":"))  && receivedMessage.isGroup.contains("true")) {
	    		   ColorGenerator generator = ColorGenerator.DEFAULT;
	    		   String who = receivedMessage.Text.substring(0, receivedMessage.Text.indexOf(":"));
	               int color = generator.getColor(who);					
	               receivedViewHolder.title.setText(who);
	               receivedViewHolder.title.setTextColor(color);
	               receivedViewHolder.title.setVisibility(View.VISIBLE);
		     }
		     //check if it's photo message by verifying its path 	 
		     if(receivedMessage.Photo.contains("storage/emulated/0/WhatsApp/Media/WhatsApp Images") 
		    		 && receivedMessage.Text.contains("Photo")) {
		    		   try{
						   // Photo paths containing "Images/Sent" are skipped, so such a row keeps
						   // whatever image and message visibility it already had.
						   if(!receivedMessage.Photo.contains("Images/Sent")){
							   receivedViewHolder.image.setVisibility(View.VISIBLE);
		    		           receivedViewHolder.message.setVisibility(View.GONE);
		    		           Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(receivedMessage.Photo), 600, 600, true);
		    		           receivedViewHolder.image.setImageBitmap(bmp);
		    		           receivedViewHolder.image.setOnClickListener(new AttachmentClickListener(MessageListAdapter.this, receivedMessage.Photo));
		    	           }
					   }
					   catch (Exception e) {
						   e.printStackTrace();
					   }
		       }
		       else if((receivedMessage.Text.contains(":")) && receivedMessage.isGroup.contains("true")){
		    	   	   // Same split as for sent group messages: the body after ": ".
		    	   	   String msg = receivedMessage.Text.substring(receivedMessage.Text.indexOf(":") + 2, receivedMessage.Text.length());
		    		   receivedViewHolder.image.setVisibility(View.GONE);
		    		   receivedViewHolder.message.setVisibility(View.VISIBLE);
		    		   receivedViewHolder.message.setText(msg);
		        }
			   else {
		    	   receivedViewHolder.title.setVisibility(View.GONE);
		    	   receivedViewHolder.image.setVisibility(View.GONE);
		    	   receivedViewHolder.message.setVisibility(View.VISIBLE);
		    	   receivedViewHolder.message.setText(receivedMessage.Text);
				}	   

			   if (jid != null) {
		    		// Queried on every bind of a received row; without a jid the last value stays
		    		// in use.
		    		unreadCount = database.getCountByTitle(jid);
		    		}
					
					// Both divider views are hidden first so a recycled holder does not keep a
					// divider from another position.
					receivedViewHolder.unreadText.setVisibility(View.GONE);
					receivedViewHolder.unreadLine.setVisibility(View.GONE);
					// The divider goes on the row whose getAdapterPosition() equals messages.size() - unreadCount,
					// e.g. 10 messages with 3 unread gives 7.
					if ((unreadCount > 0 && messages.size() - unreadCount == receivedViewHolder.getAdapterPosition())) {
						receivedViewHolder.unreadText.setVisibility(View.VISIBLE);
						receivedViewHolder.unreadLine.setVisibility(View.VISIBLE);
						receivedViewHolder.unreadText.setText(unreadCount + " UNREAD MESSAGES");
						// setMessages resets this flag.
						showUnreadDivider = true;
			    }
			//set time
	    		String receivedTime = formatDate(receivedMessage.date);
        	try
        	{
        	SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy");
    	    String dateNow = formatter.format(Calendar.getInstance().getTime());
        	// Same Today check as for sent rows.
        	String day = receivedTime.substring(0, receivedTime.indexOf(","));
        	String clock = receivedTime.substring(receivedTime.indexOf(",") + 1, receivedTime.length());
        	if(day.equals(dateNow))
        	{
    	 	   receivedViewHolder.time.setText("Today, " + clock);
        	}else{
    	 	   receivedViewHolder.time.setText(receivedTime);
        	}
        	}
        	catch (Exception e)
        	{
        		receivedViewHolder.time.setText(receivedTime);
				e.printStackTrace();
			}
		       	break;	
				}		
	}

	/**
	 * Opens the attached file in whichever app handles its type; the MIME type is guessed from the
	 * file name's extension and is null if unknown.
	 */
	public class AttachmentClickListener implements View.OnClickListener{
		
		public final MessageListAdapter adapter;
		public final String filePath;
	
		public AttachmentClickListener(MessageListAdapter adapter, String filePath) {
			this.adapter = adapter;
			this.filePath = filePath;
		}
	
		@Override
		public void onClick(View view) {
			File file = new File(filePath);	
			Uri uri = Uri.fromFile(file);
		   Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String mimetype = URLConnection.guessContentTypeFromName(uri.toString());
			intent.setDataAndType(uri, mimetype);
			// Needed because context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.context.startActivity(intent);
		}  
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Type 0 gets the outgoing layout; every other value falls to default and gets the
		// received layout.
		switch(viewType) {
			case 0:
				LayoutInflater inf = LayoutInflater.from(context);
				View view = inf.inflate(R.layout.mine_chats, parent, false);
				viewHolder = new SentViewHolder(view);
			break;
			default:
			    inf = LayoutInflater.from(context);
				view = inf.inflate(R.layout.other_chats, parent, false);
				viewHolder = new ReceivedViewHolder(view);
			break;
		}	
		return viewHolder;
	}
	
	public int getMessageId(int position) {
		if(messages != null)
	    return messages.get(position).ID;
		// Returns -1 when there is no message list; an out-of-range position still throws.
		return -1;
	}

	/**
	 * Callback contract for taps and long presses on a row, given the view and its position.
	 */
	public interface ItemClickListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }	
}
