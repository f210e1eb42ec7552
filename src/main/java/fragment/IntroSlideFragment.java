/*
 * Shows the first intro slide by inflating slide_intro for the given container without attaching
 * it, since the fragment framework attaches the returned view.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ita.hiddenchatforwhatsapp.chat.R;

/**
 * The first intro slide: what the app does.
 */
public class IntroSlideFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slide_intro, container, false);
    }
}
