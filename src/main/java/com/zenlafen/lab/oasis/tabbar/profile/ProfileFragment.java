/*
 * Builds the profile tab: a shadowed user card, the avatar and nickname read from UserInfo, and a
 * menu whose entries all share one click dispatcher. The dispatcher switches on the clicked view's
 * id to open a mini program page, open a web page in WebViewActivity, or log out by clearing the
 * "user" preferences and starting LoginActivity.
 */
package com.zenlafen.lab.oasis.tabbar.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hitomi.cslibrary.CrazyShadow;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.activity.WebViewActivity;
import com.zenlafen.lab.oasis.common.UserInfo;
import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.utils.FormatTools;
import com.zenlafen.lab.oasis.wxapi.LaunchMiniProgram;

import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends Fragment {

    private Context mContext;
    private String content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        mContext = rootView.getContext();

        // Draws a shadow with rounded corners around the user card, with the radius and corner
        // sizes converted from dp to pixels for this screen.
        new CrazyShadow.Builder()
                .setContext(mContext)
                .setDirection(4096)
                .setBaseShadowColor(mContext.getResources().getColor(R.color.colorGrayE0))
                .setShadowRadius(FormatTools.dip2Px(6, mContext))
                .setCorner(FormatTools.dip2Px(8, mContext))
                .setBackground(Color.parseColor("#FFFFFF"))
                .setImpl("drawer")
                .action(rootView.findViewById(R.id.user_info));

        UserInfo userInfo = new UserInfo();
        String avatarUrl = userInfo.getAvatarUrl();
        RequestOptions options = RequestOptions.circleCropTransform();
        // A missing or empty avatar URL counts as logged out: a fixed text takes the nickname's
        // place and the avatar view keeps its layout image. Otherwise Glide loads the avatar
        // cropped to a circle and the stored nickname is shown.
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.profile_nickname)).setText("尚未登录");
        } else {
            Glide.with(mContext)
                    .load(avatarUrl)
                    .apply(options)
                    .into((ImageView) rootView.findViewById(R.id.profile_avatar));
            ((TextView) rootView.findViewById(R.id.profile_nickname)).setText(userInfo.getNickName());
        }

        // Each clickable view gets its own clickHandler. The instances hold no state, so they all
        // behave the same, and the switch on the view id picks the action.
        rootView.findViewById(R.id.user_info).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_sold).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_buy).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_like).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_address).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_contact).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_logout).setOnClickListener(new clickHandler());
        rootView.findViewById(R.id.menu_agreement).setOnClickListener(new clickHandler());

        return rootView;
    }

    /**
     * An inner class rather than a static one, so it can use the fragment's mContext when
     * launching pages.
     */
    class clickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Filled only for the two order entries, with a type key of seller or buyer passed to
            // the order list path; the other cases ignore it.
            Map<String, Object> params = new HashMap<>();
            switch (id) {
                case R.id.user_info:
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("OTHER"), mContext);
                    break;
                case R.id.menu_sold:
                    params.put("type", "seller");
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("ORDER_LIST", params), mContext);
                    break;
                case R.id.menu_buy:
                    params.put("type", "buyer");
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("ORDER_LIST", params), mContext);
                    break;
                // Address and contact both launch the same fixed path.
                case R.id.menu_address:
                    LaunchMiniProgram.Launch("/pages/user/owner", mContext);
                    break;
                case R.id.menu_contact:
                    LaunchMiniProgram.Launch("/pages/user/owner", mContext);
                    break;
                case R.id.menu_like:
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("MyLikes"), mContext);
                    break;
                case R.id.menu_agreement:
                    // The page address reaches WebViewActivity as the url extra.
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://lab.example/privacy?nohead=1");
                    ActivityUtils.startActivity(intent);
                    break;
                case R.id.menu_logout:
                    // Clears the whole "user" preference file before showing the login screen.
                    // This fragment neither finishes nor updates its own views here.
                    SPUtils.getInstance("user").clear();
                    ActivityUtils.startActivity(LoginActivity.class);
                    break;
                default:
                    break;
            }
        }
    }
}
