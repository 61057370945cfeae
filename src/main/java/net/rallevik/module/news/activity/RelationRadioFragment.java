/*
 * Shows one program's title and description. newInstance puts a Program into the arguments bundle,
 * onCreate reads it back, and onCreateView fills two text views from it. mHasLoadedOnce is set the
 * first time the fragment is visible, from either setUserVisibleHint or onViewCreated, but no
 * loading follows from it in this class.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.Program;

public class RelationRadioFragment extends BaseFragment {

    /**
     * Set once the fragment has been seen as visible, either with an activity attached or with its
     * view created; nothing in this class reads it afterwards.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private String mChannelid;
    private Program mProgram;

    /**
     * Stores the program as a Serializable under "program", so it stays in the arguments bundle
     * when the fragment is recreated.
     */
    public static RelationRadioFragment newInstance(Program program) {
        RelationRadioFragment fragment = new RelationRadioFragment();
        Bundle args = new Bundle();
        args.putSerializable("program", program);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // mActivity is only assigned in onCreate, so a hint that arrives earlier does not set the
        // flag; onViewCreated catches that case.
        if (mActivity != null && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            // Relies on the arguments from newInstance; without them mProgram stays null and
            // onCreateView reads mProgram.title.
            mProgram = (Program) getArguments().getSerializable("program");
            mChannelid = mProgram.id;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reading_relation_radio_fragment, null);

        TextView title = (TextView) view.findViewById(R.id.title_text);
        TextView desc = (TextView) view.findViewById(R.id.desc_text);

        setText(title, mProgram.title);
        setText(desc, mProgram.desc);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a visibility hint that came before onCreate, when mActivity was still null.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
