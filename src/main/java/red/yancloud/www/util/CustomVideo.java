package red.yancloud.www.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import red.yancloud.www.R;

/**
 * Player controller of the video page, built in code: the cover image, the title along the top and
 * a start button in the middle that starts the player and clears the cover. A video that is not on
 * the app's own media host (isLocal false) also gets a help button in the top right corner that
 * opens the video address in the browser.
 */
public class CustomVideo extends NiceVideoPlayerController {

    private final ImageView mImage;
    private final TextView mTitle;

    public CustomVideo(Context context, final String videoUrl, boolean isLocal) {
        super(context);

        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(16);
        mTitle.setSingleLine(true);
        int padding = (int) ScreenUtils.dpToPx(10f);
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        final ImageView start = new ImageView(context);
        start.setImageResource(R.drawable.ic_player_center_start);
        addView(start, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNiceVideoPlayer.start();
                start.setVisibility(View.GONE);
                mImage.setVisibility(View.GONE);
            }
        });

        if (!isLocal) {
            ImageButton help = new ImageButton(context);
            help.setId(R.id.od_url_help_ibtn);
            help.setImageResource(android.R.drawable.ic_menu_help);
            help.setBackgroundColor(Color.TRANSPARENT);
            addView(help, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openBrowser(getContext(), videoUrl);
                }
            });
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }
}
