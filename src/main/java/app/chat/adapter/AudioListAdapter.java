/*
 * Feeds a list view with one row per AudioFile, showing the file's bare name and a marker that is
 * visible only while that file is playing. getCount, getItem and getView all index the list handed
 * to the constructor, and getItemId is simply the position. getView inflates a fresh row on every
 * call instead of reusing convertView, so no state carries from one row to the next.
 */
package app.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ita.hiddenchatforwhatsapp.chat.R;

import java.util.ArrayList;

import app.model.AudioFile;

public class AudioListAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<AudioFile> audioFiles;
	
	public AudioListAdapter(Context context, ArrayList<AudioFile> audioFiles) {
		this.context = context;
		this.audioFiles = audioFiles;
	}
	
	@Override
	public int getCount() {
		return audioFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return audioFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.audio_adapter_layout, null, true);
		
		AudioFile audio = audioFiles.get(position);
		
		TextView nameText = view.findViewById(R.id.textView1);
		// Takes the text between the last "/" and the last ".", e.g. "/sdcard/Music/song.mp3"
		// gives "song".
		nameText.setText(audio.getPath().substring(audio.getPath().lastIndexOf("/") + 1, audio.getPath().lastIndexOf(".")));
		
		TextView playingText = view.findViewById(R.id.textView2);
		
		if(audioFiles.get(position).isPlaying() == true){
			playingText.setVisibility(View.VISIBLE);
		}
		else{
			playingText.setVisibility(View.GONE);
		}
		
		return view;
	}

	
}
