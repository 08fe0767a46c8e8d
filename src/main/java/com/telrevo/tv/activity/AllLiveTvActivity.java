/*
 * Posts to the channel list endpoint through the shared queue and turns each object of the reply's
 * "response" array into a CategoryLiveTv. It then hands the list to LiveTvChListAdapter, whose
 * rows open each channel's info page. The list view is built in code as the whole content view,
 * with no layout file.
 */
package com.telrevo.tv.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telrevo.tv.AppConfig;
import com.telrevo.tv.adapter.LiveTvChListAdapter;
import com.telrevo.tv.models.CategoryLiveTv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The app's start: every live TV channel from the server; a tap opens that channel's page. */
public class AllLiveTvActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView channelList = new RecyclerView(this);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        setContentView(channelList);

        // The request sends no parameters and its error listener is null, so a network error
        // leaves the list without an adapter.
        StringRequest request = new StringRequest(Request.Method.POST, "https://media-host.example/GetAlllivetvList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A body of exactly "failure", in any letter case, also returns before any
                        // adapter is set.
                        if (s.equalsIgnoreCase("failure")) {
                            return;
                        }
                        ArrayList<CategoryLiveTv> channels = new ArrayList<>();
                        try {
                            // Each object needs all seven keys, because getString throws
                            // JSONException when one is missing.
                            JSONArray dataArray = new JSONObject(s).getJSONArray("response");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                channels.add(new CategoryLiveTv(dataobj.getString("category_id"),
                                        dataobj.getString("category_name_livetv"), dataobj.getString("post_image"),
                                        dataobj.getString("channel_type"), dataobj.getString("channel_url"),
                                        dataobj.getString("channel_description"), dataobj.getString("ads_show_type")));
                            }
                        } catch (JSONException e) {
                            // A parse error ends the loop, but the adapter is still set with the
                            // channels read before it. For example, if the third object lacks
                            // "channel_url", two rows show.
                            e.printStackTrace();
                        }
                        channelList.setAdapter(new LiveTvChListAdapter(AllLiveTvActivity.this, channels));
                    }
                }, null);
        AppConfig.getInstance().addToRequestQueue(request, "json_login_req");
    }
}
