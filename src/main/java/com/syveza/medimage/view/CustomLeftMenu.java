/*
 * Builds a scrollable side navigation panel from one inflated layout and caches its icon and label
 * views. It routes taps on nine rows (a header plus eight items) to one listener, each with a
 * fixed position number. A tap on an item first returns every row to its normal look through
 * resetButton, then highlights the tapped row, then calls the registered OnItemClickLitener if one
 * is set. Two "new" badges, for the invite and point rows, depend on flags in the "isfirst"
 * preferences file: each shows while its flag is false, and the flag is written true on the first
 * tap of its row. Hosts push the avatar and nickname in through setNavData and toggle the two
 * message dots through setGroupMessageVisible and setMessageVisible.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.User;

/**
 * 侧边栏布局
 *
 */
public class CustomLeftMenu extends ScrollView implements View.OnClickListener {
    private Context context;

    //左侧滑栏头像
    private SimpleDraweeView avatarImg;
    //设置左侧滑栏nickname
    private TextView nickNameTv;
    private ImageView messageIv;
    private ImageView groupIv;
    private ImageView picIv;
    private ImageView articleIv;
    private ImageView planetIv;
    private ImageView inviteIcon;
    private ImageView groupMsgImg;
    private ImageView msgImg;
    private RelativeLayout headerLayout;
    private ImageView pointIcon;
    private TextView picTv;
    private TextView groupTv;
    private TextView messageTv;
    private TextView articleTv;
    private TextView planetTv;
    private TextView inviteTv;
    private TextView pointTv;
    private TextView settingTv;


    /**
     * Receives row taps; while it is null, taps still change the highlighting but nothing is
     * reported.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Preferences file holding the two badge flags; initView reads it and the invite and point
     * branches of onClick write it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Each constructor calls initView, so every cached view and the preferences exist before any
     * public method can run.
     */
    public CustomLeftMenu(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CustomLeftMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public CustomLeftMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * inflate is called with this view as root and attachToRoot true, so the layout's views become
     * children of this ScrollView and the returned view is this one; every findViewById below
     * searches those children.
     */
    private void initView(Context context) {
        //此自定义布局的布局文件
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.nav_header_main, this, true);
        headerLayout = (RelativeLayout) layout.findViewById(R.id.nav_header_layout);
        Drawable drawable = new BitmapDrawable(ImageLoader.getInstance().loadImageSync(
                "drawable://" + R.mipmap.menu_header_bg));
        headerLayout.setBackgroundDrawable(drawable);
        avatarImg = (SimpleDraweeView) layout.findViewById(R.id.nav_header_img);
        nickNameTv = (TextView) layout.findViewById(R.id.nav_header_nickname_tv);
        messageIv = (ImageView) layout.findViewById(R.id.nav_img_message);
        messageTv = (TextView)layout.findViewById(R.id.nav_tv_message) ;
        picIv = (ImageView) layout.findViewById(R.id.nav_img_pic);
        groupIv = (ImageView) layout.findViewById(R.id.nav_img_group);
        articleIv = (ImageView) layout.findViewById(R.id.nav_img_article);
        planetIv = (ImageView) layout.findViewById(R.id.nav_img_planet);
        inviteIcon = (ImageView) layout.findViewById(R.id.invite_new_icon);
        pointIcon = (ImageView) layout.findViewById(R.id.point_new_icon);
        groupMsgImg = (ImageView) layout.findViewById(R.id.nav_group_message_icon);
        msgImg = (ImageView)layout.findViewById(R.id.nav_message_message_icon) ;

        picTv = (TextView)layout.findViewById(R.id.nav_tv_pic);
        groupTv = (TextView)layout.findViewById(R.id.nav_tv_group);
        articleTv = (TextView)layout.findViewById(R.id.nav_tv_article);
        planetTv = (TextView)layout.findViewById(R.id.nav_tv_planet);
        inviteTv = (TextView)layout.findViewById(R.id.nav_tv_invite);
        pointTv = (TextView)layout.findViewById(R.id.nav_tv_point_mall);
        settingTv = (TextView)layout.findViewById(R.id.nav_tv_setting);

        // The badge flags live in this file under "isfirstpoint" and "isfirstinvite".
        sharedPreferences = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);

        // A missing key reads as false. On a fresh install both reads return false, so both badges
        // are made VISIBLE; once a flag is true, this view leaves that badge as the layout defines
        // it.
        if (!sharedPreferences.getBoolean("isfirstpoint", false)) {
            pointIcon.setVisibility(VISIBLE);
        }
        if (!sharedPreferences.getBoolean("isfirstinvite", false)) {
            inviteIcon.setVisibility(VISIBLE);
        }

        // The row containers, not the icon or text views, are the click targets, so a tap anywhere
        // in a row counts; their ids are what onClick switches on.
        View picView = layout.findViewById(R.id.nav_pic_layout);
        View articleView = layout.findViewById(R.id.nav_article_layout);
        View groupView = layout.findViewById(R.id.nav_group_layout);
        View planetView = layout.findViewById(R.id.nav_planet_layout);
        View messageView = layout.findViewById(R.id.nav_message_layout);
        View inviteView = layout.findViewById(R.id.nav_invite_layout);
        View pointView = layout.findViewById(R.id.nav_point_mall_layout);
        View settingView = layout.findViewById(R.id.nav_setting_layout);

        // All nine rows share this view as their listener, so onClick must tell them apart by id.
        headerLayout.setOnClickListener(this);
        picView.setOnClickListener(this);
        articleView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        planetView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        pointView.setOnClickListener(this);
        settingView.setOnClickListener(this);

    }


    /**
     * GONE removes the dot from layout rather than leaving an empty gap; showing it also writes an
     * error-level log entry.
     */
    public void setGroupMessageVisible(boolean isvisible) {
        if (isvisible) {
            groupMsgImg.setVisibility(VISIBLE);
            Log.e("setGroupMessageVisible", "VISIBLE");
        } else {
            groupMsgImg.setVisibility(GONE);
        }
    }

    /**
     * Same toggle as setGroupMessageVisible, for the dot on the message row.
     */
    public void setMessageVisible(boolean isvisible) {
        if (isvisible) {
            msgImg.setVisibility(VISIBLE);
        } else {
            msgImg.setVisibility(GONE);
        }
    }

    /**
     * Restores the normal icons of the five rows that swap icons and the grey label colour of all
     * eight item rows; calling it before each highlight keeps at most one row highlighted. The
     * invite, point and setting rows have no icon swap, only a label colour.
     */
    private void resetButton() {
        picIv.setImageResource(R.mipmap.pic_home_normal);
        articleIv.setImageResource(R.mipmap.artical_normal);
        planetIv.setImageResource(R.mipmap.planet_big);
        messageIv.setImageResource(R.mipmap.notifications_icon);
        groupIv.setImageResource(R.mipmap.group_normal);

        messageTv.setTextColor(Color.parseColor("#999999"));
        groupTv.setTextColor(Color.parseColor("#999999"));
        picTv.setTextColor(Color.parseColor("#999999"));
        articleTv.setTextColor(Color.parseColor("#999999"));
        planetTv.setTextColor(Color.parseColor("#999999"));
        inviteTv.setTextColor(Color.parseColor("#999999"));
        pointTv.setTextColor(Color.parseColor("#999999"));
        settingTv.setTextColor(Color.parseColor("#999999"));

    }

    //设置左侧滑栏头像，nickname
    public void setNavData(User user) {
        // Each field is set in its own try block, so a failure in one (a null user, or a null
        // image URL that makes Uri.parse throw) still lets the other run. Any exception is
        // discarded and that view keeps its previous content.
        try {
            avatarImg.setImageURI(Uri.parse(user.getImageUrl()));
        } catch (Exception e) {
        }

        try {
            nickNameTv.setText(user.getNickname());
        } catch (Exception e) {
        }
    }

    /**
     * Positions passed to the listener: pic 0, article 1, planet 2, group 3, message 4, invite 5,
     * point 6, setting 7, header 8.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The header clears all highlights without highlighting anything itself.
            case R.id.nav_header_layout:
                resetButton();
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 8);
                }
                break;
            case R.id.nav_pic_layout:
                resetButton();
                picIv.setImageResource(R.mipmap.pic_home_highlight);
                picTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 0);
                }
                break;
            case R.id.nav_article_layout:
                resetButton();
                articleIv.setImageResource(R.mipmap.artcial_highlight);
                articleTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 1);
                }
                break;
            case R.id.nav_planet_layout:
                resetButton();
                planetIv.setImageResource(R.mipmap.planet_big_highlight);
                planetTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 2);
                }
                break;
            case R.id.nav_group_layout:
                resetButton();
                groupIv.setImageResource(R.mipmap.group_highlight);
                groupTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 3);
                }
                break;
            case R.id.nav_message_layout:
                resetButton();

                // The message row's highlight is a separate light icon, applied together with the
                // shared highlight colour.
                messageIv.setImageResource(R.mipmap.notifications_icon_light);
                messageTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 4);
                }
                break;
            case R.id.nav_invite_layout:
                // The first tap stores the flag with commit, which writes synchronously, so the
                // badge stays unset the next time initView runs. This branch does not change the
                // badge visibility of the current instance.
                if (!sharedPreferences.getBoolean("isfirstinvite", false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isfirstinvite", true);
                    editor.commit();
                }

                resetButton();
                inviteTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 5);
                }
                break;
            case R.id.nav_point_mall_layout:
                // Same first-tap bookkeeping as the invite row, for the point badge.
                if (!sharedPreferences.getBoolean("isfirstpoint", false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isfirstpoint", true);
                    editor.commit();
                }
                resetButton();
                pointTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 6);
                }
                break;
            case R.id.nav_setting_layout:
                resetButton();
                settingTv.setTextColor(Color.parseColor("#04A7B4"));
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, 7);
                }
                break;
            // Ids other than the nine rows are ignored, with no reset and no callback.
            default:
                break;
        }
    }

    /**
     * The position argument is one of the nine fixed numbers listed at onClick; it is not an
     * adapter index.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
