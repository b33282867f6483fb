/*
 * A control panel for casting playback that starts hidden. The constructor inflates its layout,
 * finds its child views and routes their clicks and seek-bar releases to one CastControlListener.
 * The owner pushes state in through updateProgress, setImageResource, setTvDate and setTvTitle.
 * Clicks become integer action codes in onClick, and a finished drag becomes onSeekTo with the
 * bar's position. The listener is read without a null check, so setCastControlChangeListener has
 * to be called before the user can touch the panel.
 */
package cn.talroro.cast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talroro.R;

import com.welvovel.base.util.ScreenUtils;

public class CastControlView extends FrameLayout implements View.OnClickListener {
    TextView btnPrevious;
    RelativeLayout layoutPlay;
    TextView btnPlay;
    TextView tvTitle, tvDate,tvName;
    ImageView ivPlayPause, btnMore;
    SeekBar seekBar;
    CastControlListener listener;

    public CastControlView(Context context) {
        super(context);

        // Starts as GONE, so the owner has to make it visible once there is something to control.
        setVisibility(GONE);

        LayoutInflater.from(getContext()).inflate(R.layout.v, this, true);

        tvName = findViewById(R.id.aJ);
        tvTitle = findViewById(R.id.ch);
        btnPrevious = findViewById(R.id.bx);
        layoutPlay = findViewById(R.id.ar);
        btnPlay = findViewById(R.id.by);
        ivPlayPause = findViewById(R.id.P);
        tvDate = findViewById(R.id.bw);
        seekBar = findViewById(R.id.aC);
        btnMore = findViewById(R.id.O);

        btnPrevious.setOnClickListener(this);
        layoutPlay.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);

        // Only onStopTrackingTouch reports, so a drag produces one seek at the release point
        // rather than one per progress change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekTo(seekBar.getProgress());
            }
        });

        btnMore.setOnClickListener(this);
    }

    /**
     * Both values are multiplied by 1000 before formatting. For example, duration 300 and progress
     * 65 set max 300 and progress 65, and set the text to formatTime(65000) + "/" +
     * formatTime(300000).
     */
    public void updateProgress(int duration, int progress) {
        seekBar.setMax(duration);
        if (seekBar.getMax() != duration) {
            seekBar.setMax(duration);
        }
        seekBar.setProgress(progress);
        setTvDate(ScreenUtils.formatTime(progress*1000) + "/" + ScreenUtils.formatTime(duration*1000));
    }

    /**
     * Maps the clicked view's id to an action code: btnPrevious 1, layoutPlay 2, btnPlay 3,
     * ivPlayPause 4, btnMore 5. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bx) {
            listener.onControlAction(1);
        } else if (id == R.id.ar) {
            listener.onControlAction(2);
        } else if (id == R.id.by) {
            listener.onControlAction(3);
        } else if (id == R.id.P) {
            listener.onControlAction(4);
        } else if (id == R.id.O) {
            listener.onControlAction(5);
        }
    }

    public void setCastControlChangeListener(CastControlListener listener) {
        this.listener = listener;
    }

    public void setImageResource(int resource) {
        ivPlayPause.setImageResource(resource);
    }

    public void setTvDate(String date) {
        this.tvDate.setText(date);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public interface CastControlListener {
        void onControlAction(int action);

        void onSeekTo(int progress);
    }
}
