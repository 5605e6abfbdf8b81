/*
 * Shows an article in a WebView with share, like and comment buttons, and reports every button tap
 * to JS through the static CAPACITOR_PLUGIN that NewsBrowser.open sets. Like toggles a local flag
 * and count and redraws the button through setLiked, while share and comment close the activity
 * before sending their event. A progress bar advances on fixed timers and is hidden by the inner
 * WebViewClient when the page finishes loading. onDestroy clears and destroys the WebView.
 */
package com.dorvevan.newsbrowser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import mobile.cdllife.com.R;

public class NewsBrowserActivity extends AppCompatActivity {

    /**
     * The click handlers call into this, so it must be set before any button can be tapped.
     */
    public static NewsBrowser CAPACITOR_PLUGIN;
    private WebView mWebView;

    private Boolean liked = false;
    private Integer likesCount = 0;

    private static final String TAG = "DorveVanNewsBrowser.NewsBrowserActivity";
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate called");

        super.onCreate(savedInstanceState);


        // The layout is looked up by name at run time instead of through R.layout.
        setContentView(
            getApplication().getResources().getIdentifier(
                "newsbrowser",
                "layout",
                getApplication().getPackageName()
            )
        );

        mWebView = findViewById(R.id.newsbrowserwebview);
        progressBar = findViewById(R.id.progressbar);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // This is the inner subclass, not the framework class, so that a finished page hides the
        // progress bar.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setBackgroundColor(0xFFECECEC);
        mWebView.loadUrl(getIntent().getStringExtra("URL"));

        Button shareButton = findViewById(R.id.share_button);
        Button likeButton = findViewById(R.id.like_button);
        Button commentButton = findViewById(R.id.comment_button);
        shareButton.setText("");
        likeButton.setText(getIntent().getStringExtra("LIKES"));
        commentButton.setText(getIntent().getStringExtra("COMMENTS"));

        liked = getIntent().getBooleanExtra("LIKED", false);
        // getStringExtra returns null when LIKES is missing, and parseInt then throws
        // NumberFormatException, as it does for non-numeric text.
        likesCount = Integer.parseInt(getIntent().getStringExtra("LIKES"));

        // Replaces the text set above with the parsed count and picks the filled or outline icon.
        setLiked();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "share clicked");
                finish();
                CAPACITOR_PLUGIN.sendEvent("share");
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "comment clicked");
                finish();
                CAPACITOR_PLUGIN.sendEvent("comments");
            }
        });


        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "comment clicked");
                // Toggle example: with 10 likes and liked true, a tap gives 9 and false, and a
                // second tap gives 10 and true. The "like" event carries no payload, so JS has to
                // track the new state itself.
                if (liked) {
                    likesCount -= 1;
                    liked = false;
                } else {
                    likesCount += 1;
                    liked = true;
                }
                setLiked();
                CAPACITOR_PLUGIN.sendEvent("like");
            }
        });



        // The progress is simulated: 25, 55, 77 and 98 percent at fixed delays from 750 to 2500
        // ms, whatever the real load state. If the page finishes earlier, the bar is already GONE
        // and these updates are not visible.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(25, false);
            }
        }, 750);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(55, true);
            }
        }, 1250);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(77, true);
            }
        }, 1800);



        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(98, true);
            }
        }, 2500);

    }



    @Override
    public void onBackPressed() {
        Log.i(TAG, "back button");
        super.onBackPressed();
    }

    public void setLiked(){
        Button likeButton = findViewById(R.id.like_button);

        if (liked) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_filled_dark, 0, 0, 0);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_dark, 0, 0, 0);
        }

        likeButton.setText(String.valueOf(likesCount));

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
        // Clears the history and the cache, including disk files because of the true flag, before
        // destroy. The field is then nulled so nothing uses the destroyed view.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearView();

        mWebView.destroy();
        mWebView = null;

    }

    // Hides the progress bar once the page has finished loading
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

}
