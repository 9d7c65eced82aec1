/*
 * Shows a search screen whose title bar swaps its text title for an input box and a "搜索" button,
 * with either a placeholder or a wrapped set of past search terms below it. The terms live in
 * historyList. It is filled from the cache key "search" in onCreate and again in onResume, and
 * setData rebuilds the tappable term views from it. Pressing the button trims the input, adds it
 * to historyList, writes the list back under "search" and opens SearchResultActivity with the term
 * under SEARCH_TEXT. Tapping a stored term opens the same screen directly, and the clear link
 * empties both the list and the cached entry.
 */
package com.obnovan.store.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.db.DbHelper;
import com.obnovan.store.manager.CacheManager;
import com.obnovan.store.util.InputMethodTools;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.CustomViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener ,TextWatcher {

    private DbHelper dbHelper;                  //数据库帮助类

    @ViewInject(R.id.btn_right)
    TextView btn_right;                         //顶部模块右键
    @ViewInject(R.id.tv_title)
    TextView tv_title;                          //头顶标题栏
    @ViewInject(R.id.title_centre_text)
    RelativeLayout title_centre_text;           //标题文字布局
    @ViewInject(R.id.title_centre_search)
    RelativeLayout title_centre_search;         //搜索栏
    @ViewInject(R.id.btn_back)
    ImageView btn_back;                         //返回按钮
    @ViewInject(R.id.search_edittext)
    EditText search_edittext;                   //搜索输入框
    private String searchtext;                  //搜索的内容
    @ViewInject(R.id.search_result)
    LinearLayout search_result;                 //搜索结果模块
    @ViewInject(R.id.search_history)
    LinearLayout search_history;                //搜索历史模块
    @ViewInject(R.id.clearlist)
    TextView clearlist;                         //清空历史记录
    /**
     * Holds one TextView per history entry; setData clears and refills it, so its children always
     * mirror historyList at the last setData call.
     */
    @ViewInject(R.id.stream_layout)
    CustomViewGroup stream_layout;              //存储搜索记录的流式布局
    @ViewInject(R.id.nonetwork)
    LinearLayout nonetwork;                     //无网络连接模块
    @ViewInject(R.id.btnRefresh)
    Button btnRefresh;                          //点击刷新按钮
    @ViewInject(R.id.view_nodata_nonetwork)
    View view_nodata_nonetwork;                //无数据和无网络视图的填充视图
    @ViewInject(R.id.nodata)
    LinearLayout nodata;                       //无数据模块
    @ViewInject(R.id.nodatatext)
    TextView nodatatext;                       //无数据提示语
    @ViewInject(R.id.imageviewnodata)
    ImageView imageviewnodata;                 //无数据模块的图片
    /**
     * In-memory copy of the cached history; it is what setData draws and what the search button
     * saves back, so screen and cache only agree after a save.
     */
    private List<String>historyList=new ArrayList<String>();
    /**
     * Intent extra key used both for the term sent to SearchResultActivity and for reading an
     * incoming term in onCreate.
     */
    public static final String SEARCH_TEXT="searchtext";             //传递搜索的参数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchtext=getIntent().getStringExtra(SEARCH_TEXT);            //获取传递的搜索内容
        // Must run after setContentView so the @ViewInject fields resolve against the inflated
        // layout, and before initView, which uses them.
        ViewUtils.inject(this);
        // Unchecked cast of whatever is cached under "search"; a null result means nothing has
        // been saved or the entry was deleted.
        List<String>seachHistory=(List<String>)CacheManager.loadObject("search");  //获取存储到本地的集合
        initView();                                                         //初始化视图
        if(seachHistory!=null)                                              //如果集合有内容，那么显示历史搜索模块，并且显示其中的内容
        {
            view_nodata_nonetwork.setVisibility(View.GONE);                 //隐藏无数据模块，显示历史搜索模块
            nodata.setVisibility(View.GONE);
            search_history.setVisibility(View.VISIBLE);
            // Clearing before addAll makes a repeated load replace the list instead of appending
            // to it.
            historyList.clear();
            historyList.addAll(seachHistory);
        }
        else
        {
            view_nodata_nonetwork.setVisibility(View.VISIBLE);
            search_history.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        // setData picks the final visibility from the list size, so a cached but empty list still
        // ends on the placeholder.
        setData();
    }
    /**
     * 初始化视图
     */
    private void initView() {
        nodatatext.setText("搜点儿什么吧~");               //没有数据的描述
        // The no-data area doubles as the empty-search prompt, with the search icon in place of
        // the usual picture.
        imageviewnodata.setBackgroundResource(R.drawable.icon_search);
        clearlist.setOnClickListener(this);             //点击清除搜索历史信息
        // Registers this activity as TextWatcher, so beforeTextChanged and afterTextChanged below
        // run on every edit of the input.
        search_edittext.addTextChangedListener(this);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("搜索");
        // Padding here is in raw pixels, not density-independent units.
        btn_right.setPadding(10,10,10,10);
        btn_right.setOnClickListener(this);             //确认搜索
        title_centre_search.setVisibility(View.VISIBLE); //显示搜索栏
        title_centre_text.setVisibility(View.GONE);     //隐藏文本框
        btn_back.setOnClickListener(this);              //返回上一页面
    }
    /**
     * 设置数据
     */
    private void setData() {
        if(historyList.size()==0)                    //如果存储搜索的集合没有数据，显示无数据提示
        {
            view_nodata_nonetwork.setVisibility(View.VISIBLE);
            search_history.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }else{                                      //集合中有数据，显示历史搜索的内容
            view_nodata_nonetwork.setVisibility(View.GONE);
            search_history.setVisibility(View.VISIBLE);
            // One params object is shared by every chip, giving each a 10-pixel margin on all four
            // sides.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin=10;
            lp.rightMargin=10;
            lp.topMargin=10;
            lp.bottomMargin=10;
            stream_layout.setVisibility(View.VISIBLE);      //显示流式布局
            // Needed because setData runs from both onCreate and onResume; without it the chips
            // would be duplicated on every resume.
            stream_layout.removeAllViews();                 //首先移除所有的view
            for(int i=0;i<historyList.size();i++){            //填充搜索的历史记录
                TextView view=new TextView(this);
                // Captured as final so each chip's listener searches its own term.
                final String tv=historyList.get(i);           //获取搜索历史列表
                view.setText(tv);
                view.setTextColor(Color.parseColor("#00ace6"));
                view.setTextSize(18);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!tv.equals("")) {               //跳转到搜索结果界面
                            Intent intent=new Intent(mContext,SearchResultActivity.class);
                            intent.putExtra(SEARCH_TEXT,tv);
                            // Copies the tapped term into the input with the cursor at its end;
                            // this setText also fires the TextWatcher callbacks, which leave the
                            // history block visible.
                            search_edittext.setText(tv);
                            search_edittext.setSelection(tv.length());
                            startActivity(intent);
                        }else{
                            ToastUtil.showTextToast(mContext, "搜索的内容为空");
                        }
                    }
                });
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stream_layout_textview));
                stream_layout.addView(view,lp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_back:                             //退出页面
                // Hides the soft keyboard before closing so it does not stay up over the previous
                // screen.
                InputMethodTools.HideKeyboard(v);
                finish();
                break;
            case R.id.clearlist:                            //清空搜索的历史记录
                historyList.clear();                          //清空集合中的所有数据
                setData();                                  //设置数据
                // Deleting the cached entry makes the next onResume load null and show the
                // placeholder rather than restoring the old terms.
                CacheManager.deleteItem("search");                                  //移除所有搜索的历史记录
                view_nodata_nonetwork.setVisibility(View.VISIBLE);                  //显示无数据视图
                search_history.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_right:                            //进行搜索
                // Trimming makes whitespace-only input count as empty and hit the toast branch.
                String str=search_edittext.getText().toString().trim();
                // Read fresh from the cache for the size checks, while historyList is the list
                // that is changed and saved.
                List<String>savedHistory=(List<String>)CacheManager.loadObject("search");
                if(!str.equals(""))                         //如果搜索的内容不为空，将内容存储，并且进行搜索
                {
                    if(savedHistory!=null){                        //如果搜索的历史记录达到20条，那么移除列表的第一个元素
                        // Example: with exactly 20 cached entries, index 0 of historyList is
                        // dropped; since new terms are appended at the end, that is the oldest
                        // one.
                        if(savedHistory.size()==20)
                        {
                            historyList.remove(0);
                        }
                    }
                    if(savedHistory!=null) {                       //如果存储搜索的集合不为空
                        if (savedHistory.size()==0) {              //如果存储搜索集合为空，那么将此次的搜索内容存储到集合中
                            historyList.add(str);
                        } else {                            //如果存储搜索集合不为空，那么判断需要搜索的内容是否已经存储在集合中
                            boolean flag=true;
                            if(flag) {
                                // Example: historyList [a, b] and str c: at i=0 a≠c and size 2≠1;
                                // at i=1 b≠c and size 2==2, so c is appended and the loop ends at
                                // its bound of 2. With str a it breaks at i=0 and nothing is
                                // added, so repeated terms are not stored twice.
                                for (int i = 0; i < savedHistory.size(); i++) {
                                    if (historyList.get(i).equals(str)) {
                                        break;
                                    } else {
                                        if (historyList.size() == i+1) {        //当集合长度等于集合循环的次数时候将此次搜索的内容存入到集合中
                                            historyList.add(str);
                                            continue;
                                        }
                                    }
                                }
                            }else{
                                historyList.add(str);
                            }
                        }
                    }else{
                        // No cached list yet, so this term starts the history.
                        historyList.add(str);
                    }
                    //存储在本地，记录搜索的内容
                    CacheManager.saveObject(historyList,"search");
                    Intent intent2=new Intent(mContext,SearchResultActivity.class);
                    intent2.putExtra(SEARCH_TEXT,str);
                    // This activity stays on the back stack, and returning to it runs onResume,
                    // which redraws the chips including the new term.
                    startActivity(intent2);
                }else{
                    ToastUtil.showTextToast(mContext, "搜索的内容为空");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Paired with afterTextChanged: history is hidden and then shown again within one edit, so
        // while typing the history block ends visible and search_result ends hidden.
        search_history.setVisibility(View.GONE);
        search_result.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so on first launch the cache is read and
        // setData runs twice; later runs pick up terms saved before leaving for the results
        // screen.
        List<String>seachHistory=(List<String>)CacheManager.loadObject("search");  //获取存储到本地的集合
        if(seachHistory!=null)                                              //如果集合有内容，那么显示历史搜索模块，并且显示其中的内容
        {
            // Logs the count and then each cached term at info level under tag "111".
            Log.i("111", "" + seachHistory.size());
            for(int i=0;i<seachHistory.size();i++)
            {
                Log.i("111",seachHistory.get(i));
            }
            view_nodata_nonetwork.setVisibility(View.GONE);                 //隐藏无数据模块，显示历史搜索模块
            nodata.setVisibility(View.GONE);
            search_history.setVisibility(View.VISIBLE);
            historyList.clear();
            historyList.addAll(seachHistory);
        }
        else
        {
            view_nodata_nonetwork.setVisibility(View.VISIBLE);
            search_history.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        // Rebuilds the chips from the reloaded list and settles the final visibility by its size.
        setData();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit, so the history block shows again whatever beforeTextChanged hid.
        search_history.setVisibility(View.VISIBLE);
        search_result.setVisibility(View.GONE);
    }
}
