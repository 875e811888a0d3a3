/*
 * Shows the session list with a position slider, a volume slider, a toggle button and two labels,
 * and keeps them in step with the engine. createView builds the views and the list. start
 * registers this screen as the engine listener and pushes the stored volume. After that, touches
 * go to the engine as parameters or commands. Engine callbacks arrive through updateParameter and
 * updateCommand, which move the selection, reload the list and set the lock and seek state that
 * refreshControls and syncPlayback read.
 */
package com.soltarix.android.ezvoice.playback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.SessionList;
import com.soltarix.android.ezvoice.adapter.SongPlayAdapter;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.PlayerPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.Panel;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class PlaybackScreen extends BasePanel implements EngineWrapper.EngineListener, ButtonListener {
    /**
     * Assigned only in start, so the click, touch, sync and release paths need start to have run
     * first.
     */
    EngineWrapper engine;
    SessionList songs;
    private PlayerPanelHolder screenViews;
    /**
     * Row count given to the adapter; it also sets each row's height (518 scaled units shared
     * among the rows) and the offsets used in scrollToItem.
     */
    private int visibleRows = 6;
    private ListView songList;
    /**
     * Starts at 0, below the 1000 threshold, so controls stay disabled until a selection arrives;
     * -1 marks no selection.
     */
    private int selectedId;
    private boolean locked;
    /**
     * While true, syncPlayback leaves the position slider and time label alone, so polling does
     * not overwrite a seek in progress.
     */
    private boolean seeking;
    SongPlayAdapter adapter;

    /**
     * Truncates to whole seconds: 125.7 gives t = 125 and "02:05"; minutes are not capped, so 6000
     * seconds shows "100:00".
     */
    private void showTime(float seconds) {
        int t = (int)seconds;
        screenViews.label1.setText(String.format("%02d:%02d", t/60, t%60));
    }

    /**
     * Scrolls past the target so that rows around it stay on screen. With six rows, visibleDown is
     * 3 and visibleUp is 2: moving down from 4 to 7 scrolls to 10, moving up from 7 to 4 scrolls
     * to 2, and equal indices do not scroll.
     */
    final void scrollToItem(int prevIndex, int nextIndex) {
        int visibleDown = visibleRows / 2;
        int visibleUp = visibleRows - 1 - visibleDown;
        if (prevIndex < nextIndex)
            songList.smoothScrollToPosition(visibleDown + nextIndex);
        else if (prevIndex > nextIndex)
            songList.smoothScrollToPosition(nextIndex - visibleUp);
    }

    /**
     * Recomputes the enabled state after any change to selectedId or locked; the toggle, both
     * sliders and both labels follow one flag.
     */
    final void refreshControls() {
        EngineWrapper.get().setParameters(35,38,1);
        // controls are enabled only for a real session while the transport is not locked
        boolean selected = (selectedId >= 1000 && !locked);
        screenViews.slot1.setActive(selected);
        screenViews.slider2.setActive(selected);
        screenViews.label2.fadeTo(selected);
        screenViews.slider1.setActive(selected);
        screenViews.label1.fadeTo(selected);
    }

    private void reloadSongs() {
        this.songs = EngineWrapper.get().readList(21);
        // createView calls this before the adapter exists, so the first load only fills songs, and
        // the adapter receives them once it is built.
        if (this.adapter != null)
            this.adapter.setItems(this.songs);
        // refreshControls reads screenViews, so this must not run before createView assigns it.
        refreshControls();
    }

    /**
     * Builds a 640 by 792 scaled container. The list panel fills the top 528 units, and the
     * position and volume sliders sit at y 620 and y 710, each with a label 37 units above it. The
     * toggle sits at x 26, y 602.
     */
    public final View createView(final Activity context) {
        PlayerPanelHolder views = new PlayerPanelHolder();
        views.container = new RelativeLayout(context);
        views.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(792));
        views.containerParams.setMargins(0, 0, 0, 0);
        views.container.setLayoutParams(views.containerParams);
        // The sliders and the toggle register the header as their listener, so their events land
        // in onButtonClicked and onButtonTouched here.
        views.header = this;
        views.panel1 = new Panel(views.container.getContext());
        Panel.prepare();
        Panel.prepare();
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(528));
        listParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0), 0, 0);
        views.panel1.setLayoutParams(listParams);
        Panel.prepare();
        views.container.addView(views.panel1);
        views.slider1 = new SliderView(views.container.getContext());
        views.slider1.setImageId(R.drawable.songs_line_slider, 0);
        views.slider1.setImageId(R.drawable.songs_cursor_slider, 1);
        RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(388), MainApp.getInstance().scaleSize(48));
        positionParams.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(620), 0, 0);
        views.slider1.setLayoutParams(positionParams);
        views.slider1.setListener(views.header);
        views.container.addView(views.slider1);
        views.slider2 = new SliderView(views.container.getContext());
        views.slider2.setImageId(R.drawable.songs_line_slider, 0);
        views.slider2.setImageId(R.drawable.songs_cursor_slider, 1);
        RelativeLayout.LayoutParams volumeParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(388), MainApp.getInstance().scaleSize(48));
        volumeParams.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(710), 0, 0);
        views.slider2.setLayoutParams(volumeParams);
        views.slider2.setListener(views.header);
        views.container.addView(views.slider2);
        views.slot1 = new ToggleView(views.container.getContext());
        views.slot1.setImageId(R.drawable.songs_share_btn_off, 0);
        views.slot1.setImageId(R.drawable.songs_share_btn_on, 1);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
        shareParams.setMargins(MainApp.getInstance().scaleSize(26), MainApp.getInstance().scaleSize(602), 0, 0);
        views.slot1.setLayoutParams(shareParams);
        views.slot1.setListener(views.header);
        views.container.addView(views.slot1);
        views.label1 = new LabelView(views.container.getContext());
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(378), MainApp.getInstance().scaleSize(40));
        timeParams.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(583), 0, 0);
        views.label1.setLayoutParams(timeParams);
        LabelView.reset();
        views.container.addView(views.label1);
        views.label2 = new LabelView(views.container.getContext());
        RelativeLayout.LayoutParams volumeLabelParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(378), MainApp.getInstance().scaleSize(40));
        volumeLabelParams.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(673), 0, 0);
        views.label2.setLayoutParams(volumeLabelParams);
        LabelView.reset();
        views.container.addView(views.label2);
        // Assigned before reloadSongs, whose refreshControls call reads these views.
        screenViews = views;
        screenViews.container.setLayoutParams(screenViews.containerParams);
        screenViews.slider1.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
        screenViews.slider1.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
        screenViews.slider2.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
        screenViews.slider2.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
        screenViews.label2.setGravity(Gravity.RIGHT);
        screenViews.label2.setTextSize(LayoutMetrics.subtitleTextSize);
        screenViews.label1.setGravity(Gravity.RIGHT);
        screenViews.label1.setTextSize(LayoutMetrics.subtitleTextSize);
        // Loads songs before the adapter and the indexOfId calls below need them.
        reloadSongs();
        this.adapter = new SongPlayAdapter(context, visibleRows, null);
        this.adapter.setMinimumCount(MainApp.getInstance().scaleSize(40));
        // Shares 518 scaled units among the visible rows, about 86.3 each for six.
        this.adapter.setItemHeight(MainApp.getInstance().toPixels(518f/visibleRows));
        this.adapter.setTextSize(MainApp.getInstance().toDp(40.0f));
        this.adapter.setItems(this.songs);
        this.songList = new ListView(context);
        this.songList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.songList.setAdapter(this.adapter);
        this.songList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.songList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Jumps without animation to the row of the current selection.
        this.songList.setSelection(this.songs.indexOfId(this.selectedId));
        screenViews.panel1.addView(this.songList);
        this.songList.setOnItemClickListener(new SongClickListener(this));
        this.songList.setOnItemLongClickListener(new SongLongClickListener(this));
        this.adapter.setPendingId(this.selectedId);
        this.scrollToItem(this.songs.indexOfId(this.selectedId), this.songs.indexOfId(this.selectedId));
        this.adapter.setPendingId(selectedId);
        this.adapter.setSelected(false);
        // Starting from 0, any selected index above 0 takes the downward branch of scrollToItem,
        // so a few rows below it are shown too.
        this.scrollToItem(0, this.songs.indexOfId(this.selectedId));
        this.refreshControls();
        this.showTime(0);
        return screenViews.container;
    }

    /**
     * Restores the saved output volume as parameter 24 before sending command 3.
     */
    public final void start() {
        this.engine = EngineWrapper.get();
        this.engine.setListener(this);
        float v = MainApp.getInstance().dataStore.getOutputVolume();
        this.engine.setParameter(24, v);
        this.engine.setCommand(3);
    }

    @Override
    public final void onButtonClicked(StateImageButton button) {
        // Only the toggle sends a command; slider touches are handled in onButtonTouched.
        if (button.equals(screenViews.slot1))
            engine.setCommand(109);
    }

    @Override
    public final void onButtonTouched(StateImageButton button, MotionEvent e) {
        // Runs for each touch event, so a drag stores and sends the volume repeatedly; the stored
        // value is what start restores.
        if (button.equals(screenViews.slider2)) {
            MainApp.getInstance().dataStore.setOutputVolume(screenViews.slider2.getValue());
            engine.setParameter(24, screenViews.slider2.getValue());
        }
        else if (button.equals(screenViews.slider1)) {
            // The position is sent as the raw slider value, with no conversion to seconds.
            engine.setParameter(25, screenViews.slider1.getValue());
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        screenViews.container.setVisibility((visible) ? View.VISIBLE: View.GONE);
    }

    public final void release() {
        // Detaches this screen from engine callbacks; start must have set engine.
        this.engine.removeListener(this);
    }

    public final void syncPlayback() {
        // Skipped when runtime parameter 19 is -1, the value updateParameter treats as no
        // selection, or during a seek. The time shown is the fraction times runtime parameter 26,
        // so 0.5 of 200 shows "01:40".
        if (engine.getRuntimeParameter(19) != -1 && !this.seeking) {
            float pos = engine.getRuntimeParameter(25);
            showTime(engine.getRuntimeParameter(26)*pos);
            screenViews.slider1.setValue(pos);
        }
    }

    @Override
    public final void onUpdateProgressText(int id, String text) {

    }

    @Override
    public final void onUpdateProgressValue(int id, float value) {

    }

    @Override
    public final void onUpdateProgressStatus(int id, boolean status) {
        // Other ids are ignored; seeking becomes true when runtime parameter 125 reads 0 and false
        // otherwise.
        if (id == 125)
            seeking = engine.getRuntimeParameter(125) == 0;
    }

    @Override
    public final void updateCommand(int command) {
        // The same id that reloadSongs passes to readList.
        if (command == 21) {
            reloadSongs();
        }
    }

    @Override
    public final void updateParameter(int id, float v) {
        if (id == 24) {
            // Values above 1 are clamped, so the label reads at most 100; 0.756 shows "75" because
            // the cast truncates.
            v = Math.min(1, v);
            screenViews.slider2.setValue(v);
            screenViews.label2.setText(""+(int)(v*100));
        }
        else if (id == 19) {
            int i = (int)v;
            // Taken before selectedId changes, so it still points at the old row.
            int previous = songs.indexOfId(selectedId);
            // The new index is mapped to its session id through the current list; -1 clears the
            // selection.
            if (i != -1)
                selectedId = songs.get(i).id;
            else selectedId = -1;
            this.adapter.setPendingId(selectedId);
            // Scrolls from the previous selection's index towards the new one.
            scrollToItem(previous, (int)v);
            refreshControls();

        }
        else if (id == 30) {
            // Only exactly 1.0 counts as selected.
            this.adapter.setSelected(v == 1.0f);
        }
        else if (id == 25) {
            screenViews.slider1.setValue(v);
            // Uses the same seconds calculation as syncPlayback.
            showTime(engine.getRuntimeParameter(26)*v);
        }
        else if (id == 31) {
            // Locks only for exactly 1.0.
            locked = (v == 1.0f);
            this.adapter.setSelectMode(v == 1.0f);
            refreshControls();
        }
        else if (id == 32) {
            // Unlike id 31, any positive value locks; both ids disable the controls through
            // refreshControls.
            locked = (v > 0);
            this.adapter.setSelectMode(v > 0);
            refreshControls();
        }
    }

    @Override
    public final void updateParameters(int id, float value0, float value1) {

    }
    @Override
    public final void updateParameterText(int id, String text) {

    }
}
