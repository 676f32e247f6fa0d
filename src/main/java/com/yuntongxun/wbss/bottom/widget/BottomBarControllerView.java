/*
 * Runs the whiteboard's bottom toolbar: a horizontal menu of five tool buttons, a fold-out panel
 * (fragment_menu) and a page index control. A tap on a menu item goes through menuSelect to the
 * presenter, which answers through the BottomBarView callbacks. Each callback either collapses the
 * panel or inflates a fresh sub-panel into it, wires that panel's controls back to the presenter,
 * and reports the panel height to bottomDataCallBack once layout has run. Line width, document tab
 * and document adapter stay in fields between panel openings, while the line-style arrays are
 * rebuilt each time. setBottomDataCallBack must be called before the presenter triggers any
 * callback, since they use that callback without a null check.
 */
package com.yuntongxun.wbss.bottom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.common.utils.NotificationUtil;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.bottom.presenter.BottomBarPresenter;
import com.yuntongxun.wbss.bottom.presenter.BottomBarPresenterImpl;
import com.yuntongxun.wbss.bottom.view.BottomBarView;
import com.yuntongxun.wbss.bottom.widget.horizontalscrollmenu.HorizontalScrollMenu;
import com.yuntongxun.wbss.main.callback.BottomDataCallBack;
import com.yuntongxun.wbss.main.callback.FileSelectClickCallBack;
import com.yuntongxun.wbss.main.callback.OnFileSelectClickListener;
import com.yuntongxun.wbss.utils.WbssCode;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

/**
 * 底部菜单
 */
public class BottomBarControllerView extends LinearLayout implements BottomBarView,MenuSelectCallBack,View.OnClickListener {

    /**
     * 画笔类型
     */
    public static final int PEN_TYPE = 0;

    /**
     * 画笔颜色
     */
    public static final int PEN_COLOR = 1;

    /**
     * 画笔样式
     */
    public static final int PEN_STYLE = 2;

    /**
     * 文件菜单
     */
    public static final int SHARE = 3;

    /**
     * 清除
     */
    public static final int CLEAR = 4;

    /**
     * Created in initView with this view passed in; every menu, panel and page action is forwarded
     * to it.
     */
    private BottomBarPresenter bottomBarPresenter;
    /**
     * Upper bound for the line width, used as the progress bar maximum and as the clamp for the
     * plus button.
     */
    public static final int MAXLINEWIDTH=12;

    private HorizontalScrollMenu hsm_bottombar;
    private LinearLayout fragment_menu;
    /**
     * Parallel to titles: index i of both arrays builds menu item i, in the same order as the
     * PEN_TYPE to CLEAR constants.
     */
    private Integer[] resIds;
    private String[] titles;

    /**
     * Rebuilt each time the style panel opens; index i of lineStylesView pairs with index i of
     * lineStylesValue.
     */
    private View[] lineStylesView;
    private int[] lineStylesValue;
    private PageIndexView pageIndexView;
    private BottomDataCallBack bottomDataCallBack;
    private Context mContext;
    /**
     * Last measured panel height, set only inside posted runnables after the inflated panel has
     * been laid out.
     */
    private int menu_fragment_height;

    /**
     * Null until the document panel first opens, then reused on every later opening.
     */
    DocumentAdapter mDocumentAdapter = null;
    private FileSelectClickCallBack fileSelectCallBack;
    private OnFileSelectClickListener onFileSelectClickListener;
    /**
     * 0 means the whiteboard tab, 1 the document tab; it starts at 0 and is kept so that reopening
     * the document panel selects the last tab.
     */
    int currentDocType;
    /**
     * Working copy of the line width that the plus and minus buttons change; it outlives the style
     * panel.
     */
    int currentLinewidth;
    public BottomBarControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    public BottomBarControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth and getHeight come from the last layout pass, so on the first measure both may
        // log 0.
        Log.i(NotificationUtil.TAG,String.format("onMeasure width = %d,height=%d",this.getWidth(),this.getHeight()));
    }

    /**
     * Left empty, but setting it as fragment_menu's listener makes the panel clickable, so taps on
     * its background are consumed there.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化视图
     */
    public void initView(){
        // Clears existing children first so a second call to initView does not stack a second copy
        // of the layout.
        removeAllViews();
        inflate(getContext(), R.layout.layout_bottom_control, this);
        bottomBarPresenter = new BottomBarPresenterImpl(this);
        titles = getResources().getStringArray(R.array.text_bottom_bar);
        resIds = new Integer[]{
                R.mipmap.btn_pen_sel,R.drawable.btn_pen_color,R.drawable.btn_pen_shape,R.drawable.btn_doc_opera,R.drawable.btn_wbss_clear
        };
        hsm_bottombar = (HorizontalScrollMenu) findViewById(R.id.hsm_bottombar);
        hsm_bottombar.setSwiped(false);

        // The adapter gets this view as its MenuSelectCallBack, which is how item taps reach
        // menuSelect.
        hsm_bottombar.setAdapter(new BottomMenuAdapter(titles, resIds, this));
        fragment_menu = (LinearLayout) findViewById(R.id.fragment_menu);
        fragment_menu.setOnClickListener(this);
        pageIndexView = (PageIndexView)findViewById(R.id.pi_show);
        // Previous, next and direct page entry are all passed straight to the presenter.
        pageIndexView.setPageCallback(new PageIndexView.PageCallback() {
            @Override
            public void goPrevPage() {
                bottomBarPresenter.setPrevPage();

            }

            @Override
            public void goNextPage() {
                bottomBarPresenter.setNextPage();
            }

            @Override
            public void getPage(int page) {
                bottomBarPresenter.setChangePageIndex(page);
            }
        });

        bottomBarPresenter.setLineWidth(-1);
    }


    /**
     * 画笔类型-》白板或橡皮策
     * @param isPen   true-》笔  否则橡皮
     */
    @Override
    public void onPenTypeSel(boolean isPen) {

        // Switches item 0's label and icon between pen and eraser, then collapses the panel and
        // reports a height of 0.
        hsm_bottombar.setMenuItemRes(PEN_TYPE,isPen? mContext.getString(R.string.tool_pen):mContext.getString(R.string.tool_earse),isPen? R.mipmap.btn_pen_sel:R.mipmap.btn_earse_sel);
        fragment_menu.setVisibility(GONE);
        bottomDataCallBack.bottomMenuHeightSet(0);

    }

    /**
     * 画笔颜色
     * @param isSel
     * @param currentColor
     * @param currentProgress
     */
    @Override
    public void onPenColorSel(boolean isSel, int currentColor, int currentProgress) {

        if(isSel){
            // getMenuFragment has already shown the panel and replaced whatever it held before.
            final View item_multiple = getMenuFragment(R.layout.item_menu_color);
            //更新MenuController需要显示的Height
            item_multiple.post(new Runnable() {
                @Override
                public void run() {
                    // Read in a posted runnable because right after inflation the view has not
                    // been laid out and getHeight would be 0.
                    menu_fragment_height=item_multiple.getHeight();
                    bottomDataCallBack.bottomMenuHeightSet(menu_fragment_height);
                }
            });

            final ColorPickBar colormenu = (ColorPickBar) item_multiple.findViewById(R.id.view_color);

            // Restores the picker to the thumb position and color supplied by the presenter.
            colormenu.setCurrentThumbOffset(currentProgress);
            colormenu.setCurrentColor(currentColor);
            colormenu.setOnColorChangerListener(new ColorPickBar.ColorChangeListener() {
                @Override
                public void colorChange(int color) {
                    // Thumb position is sent with the color, the same pair this method takes to
                    // restore the picker.
                    int progress = colormenu.getCurrentThumbOffset();

                    bottomBarPresenter.setLineColor(color,progress);

                }
            });
        }else{
            // Deselect path: collapse the panel, report height 0 and clear the color item's
            // selected state.
            bottomDataCallBack.bottomMenuHeightSet(0);
            fragment_menu.setVisibility(GONE);
            hsm_bottombar.setMenuSelectedChange(PEN_COLOR,false);
        }





    }

    /**
     * 笔的样式
     * @param isSel
     * @param currentLinewidth
     * @param lineStyle
     */
    @Override
    public void onPenStyleSel(boolean isSel, int currentLinewidth, int lineStyle) {
        if(isSel) {
            // Stored in the field so the plus and minus listeners keep counting from it after this
            // call returns.
            this.currentLinewidth=currentLinewidth;
            final View item_multiple = getMenuFragment(R.layout.item_menu_style);
            //更新MenuController需要显示的Height
            item_multiple.post(new Runnable() {
                @Override
                public void run() {
                    menu_fragment_height=item_multiple.getHeight();
                    bottomDataCallBack.bottomMenuHeightSet(menu_fragment_height);
                }
            });

            lineStylesView =new View[]{
                    item_multiple.findViewById(R.id.iv_style_beeline),
                    item_multiple.findViewById(R.id.iv_style_free),
                    item_multiple.findViewById(R.id.iv_style_quad),
                    item_multiple.findViewById(R.id.iv_style_tria)
            };

            // Values sent to the presenter for each view: beeline 2, free 1, quad 3, tria 4. The
            // row handlers below pass WbssCode.PenStyle ordinals as indices into these arrays, so
            // those ordinals must follow this beeline, free, quad, tria order.
            lineStylesValue =new int[]{
                    2,
                    1,
                    3,
                    4
            };

            ImageButton ib_minus = (ImageButton) item_multiple.findViewById(R.id.ib_minus);
            ImageButton ib_plus = (ImageButton) item_multiple.findViewById(R.id.ib_plus);
            final ProgressBar pb_line_width = (ProgressBar)item_multiple. findViewById(R.id.pb_line_width);
            // The bar shows the current width out of MAXLINEWIDTH.
            pb_line_width.setMax(MAXLINEWIDTH);
            pb_line_width.setProgress(currentLinewidth);
            ib_minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lower clamp at 1: width 5 becomes 4 and width 1 stays 1. The new value is
                    // shown and then sent to the presenter.
                    BottomBarControllerView.this.currentLinewidth=BottomBarControllerView.this.currentLinewidth>1?BottomBarControllerView.this.currentLinewidth-1:1;
                    pb_line_width.setProgress(BottomBarControllerView.this.currentLinewidth);
                    bottomBarPresenter.setLineWidth(BottomBarControllerView.this.currentLinewidth);
                }
            });

            ib_plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upper clamp at MAXLINEWIDTH: width 11 becomes 12 and width 12 stays 12.
                    BottomBarControllerView.this.currentLinewidth=BottomBarControllerView.this.currentLinewidth<MAXLINEWIDTH?BottomBarControllerView.this.currentLinewidth+1:MAXLINEWIDTH;
                    pb_line_width.setProgress(BottomBarControllerView.this.currentLinewidth);
                    bottomBarPresenter.setLineWidth(BottomBarControllerView.this.currentLinewidth);
                }
            });

            // Searched from this whole control rather than item_multiple; it works because the
            // panel is a descendant of this view.
            LinearLayout ll_beeline = (LinearLayout) findViewById(R.id.ll_beeline);
            ll_beeline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLineStyleShow(WbssCode.PenStyle.BEELINE.ordinal());
                }
            });

            LinearLayout ll_free = (LinearLayout) findViewById(R.id.ll_free);
            ll_free.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLineStyleShow(WbssCode.PenStyle.FREE.ordinal());
                }
            });

            LinearLayout ll_quad = (LinearLayout) findViewById(R.id.ll_quad);
            ll_quad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLineStyleShow(WbssCode.PenStyle.QUAD.ordinal());
                }
            });

            LinearLayout ll_tria = (LinearLayout) findViewById(R.id.ll_tria);
            ll_tria.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLineStyleShow(WbssCode.PenStyle.TRIA.ordinal());
                }
            });

            // Selects the view whose value equals the incoming lineStyle, so lineStyle 3 gives
            // index 2 (quad). This also re-sends that shape to the presenter through
            // setLineStyleShow. If nothing matches, no style is highlighted.
            for(int i=0; i<lineStylesValue.length; i++){
                if(lineStylesValue[i]==lineStyle){
                    setLineStyleShow(i);
                }
            }
        }else{
            hsm_bottombar.setMenuSelectedChange(PEN_STYLE,false);
            bottomDataCallBack.bottomMenuHeightSet(0);
            fragment_menu.setVisibility(GONE);
        }


    }

    /**
     * Returns null until onDocSel has opened the document panel at least once.
     */
    public DocumentAdapter getDocumentAdapter(){
        return mDocumentAdapter;
    }

    /**
     * 文档管理
     * @param isSel
     * @param list
     */
    @Override
    public void onDocSel(boolean isSel, final List<ECWBSSDocument> list) {
        if(isSel){
            final View item_multiple = getMenuFragment(R.layout.item_wbss_file);
            //更新MenuController需要显示的Height
            item_multiple.post(new Runnable() {
                @Override
                public void run() {
                    menu_fragment_height=item_multiple.getHeight();
                    bottomDataCallBack.bottomMenuHeightSet(menu_fragment_height);
                }
            });

            // The row holding ll_top is visible only on the document tab.
            final LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
            LinearLayout ll_type_wbss= (LinearLayout)findViewById(R.id.ll_type_wbss);
            ll_type_wbss.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whiteboard tab hides ll_top and notifies the presenter. The height is
                    // measured again after layout because hiding the row shrinks the panel.
                    currentDocType=0;
                    item_multiple.findViewById(R.id.iv_type_wbss).setSelected(true);
                    item_multiple.findViewById(R.id.iv_type_doc).setSelected(false);
                    ll_top.setVisibility(GONE);
                    bottomBarPresenter.selectWbssShow();
                    item_multiple.post(new Runnable() {
                        @Override
                        public void run() {
                            menu_fragment_height=item_multiple.getHeight();
                            bottomDataCallBack.bottomMenuHeightSet(menu_fragment_height);
                        }
                    });
                }
            });

            LinearLayout ll_type_doc= (LinearLayout)findViewById(R.id.ll_type_doc);
            ll_type_doc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The document tab only reveals ll_top and does not call the presenter; the
                    // panel height is measured again because it grows.
                    currentDocType=1;
                    item_multiple.findViewById(R.id.iv_type_doc).setSelected(true);
                    item_multiple.findViewById(R.id.iv_type_wbss).setSelected(false);
                    ll_top.setVisibility(VISIBLE);
                    item_multiple.post(new Runnable() {
                        @Override
                        public void run() {
                            menu_fragment_height=item_multiple.getHeight();
                            bottomDataCallBack.bottomMenuHeightSet(menu_fragment_height);
                        }
                    });
                }
            });
            // Restores whichever tab was chosen the last time the panel was open.
            if(currentDocType==0){
                item_multiple.findViewById(R.id.iv_type_wbss).setSelected(true);
                item_multiple.findViewById(R.id.iv_type_doc).setSelected(false);
                ll_top.setVisibility(GONE);
            }else{
                item_multiple.findViewById(R.id.iv_type_doc).setSelected(true);
                item_multiple.findViewById(R.id.iv_type_wbss).setSelected(false);
                ll_top.setVisibility(VISIBLE);
            }
            //文件上传
            TextView tv_upload = (TextView)item_multiple. findViewById(R.id.tv_upload);
            // onFileSelectClickListener takes priority and fileSelectCallBack is used only when it
            // is null. setDocType runs in either case, even when neither is set.
            tv_upload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onFileSelectClickListener!=null){
                        onFileSelectClickListener.selectFileClick();
                    }else if(fileSelectCallBack!=null){
                        fileSelectCallBack.selectFileClick();
                    }
                    bottomBarPresenter.setDocType();

                }
            });

            ListView lv_doc = (ListView)item_multiple. findViewById(R.id.lv_doc);
            if(mDocumentAdapter == null) {
                mDocumentAdapter = new DocumentAdapter(mContext);
            }
            mDocumentAdapter.addAllList(list);
            lv_doc.setAdapter(mDocumentAdapter);
            // Must follow setAdapter, because setListViewHeight reads the adapter from the
            // ListView.
            setListViewHeight(lv_doc);

            lv_doc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the list captured for this opening, and setDocType then
                    // runs after the document is shared.
                    bottomBarPresenter.setShareDoc(list.get(position).getDocumentId());
                    bottomBarPresenter.setDocType();
                }
            });
        }else{
            bottomDataCallBack.bottomMenuHeightSet(0);
            fragment_menu.setVisibility(GONE);
            hsm_bottombar.setMenuSelectedChange(SHARE,false);

        }


    }

    /**
     * Sizes the list to at most three rows, using the measured height of row 0 for every row. For
     * example, 5 items with a 40px first row give 3 × 40 = 120px, and 2 items give 80px. With a
     * null adapter or no items, the existing layout params are left as they are.
     */
    private void setListViewHeight(ListView lv_doc) {

        ListAdapter list = lv_doc.getAdapter();		//获得ListView绑定的数据适配器
        if(list == null)	//没有适配器
            return;
        int item_count = list.getCount();	//获得子Item的数量
        if(item_count <= 0 )
            return;

        LayoutParams lp = null;
        View item_view = list.getView(0, null, lv_doc);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
        item_view.measure(0, 0);	//手动计算子Item的宽高
        int item_height = item_view.getMeasuredHeight();

        if(item_count <= 3){
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, item_height * item_count);
        }
        else if( item_count> 3){
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, item_height * 3);
        }

        lv_doc.setLayoutParams(lp);
    }

    /**
     * Marks only the view at seletedPos as selected and sends its paired value to the presenter.
     * An index outside 0 to 3 deselects every view and sends nothing.
     */
    private void setLineStyleShow(int seletedPos){

        for(int i=0; i<lineStylesView.length; i++){
            if(i==seletedPos){
                lineStylesView[i].setSelected(true);
                bottomBarPresenter.setLineShape(lineStylesValue[i]);
            }else{
                lineStylesView[i].setSelected(false);
            }

        }
    }

    @Override
    public void onClearSel() {
        // Only collapses the panel; any clearing is left to the presenter.
        fragment_menu.setVisibility(GONE);
        bottomDataCallBack.bottomMenuHeightSet(0);
    }

    @Override
    public void onShowToast(String result) {
        Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onShowPageIndex(int docIndex, int position) {
        pageIndexView.setPageIndex(docIndex,position);
    }

    @Override
    public void menuSelect(int position) {
        // Positions match the item order set up in initView; any other position is ignored.
        switch (position) {
            case PEN_TYPE: // 绘制及删除
                bottomBarPresenter.setPenType();
                break;
            case PEN_COLOR:{ // 选择颜色
                bottomBarPresenter.setPenColor();

                break;
            }
            case PEN_STYLE:{
                bottomBarPresenter.setPenStyle();
                break;
            }
            case SHARE:{
                bottomBarPresenter.setDocType();
                break;
            }
            case CLEAR: {
                bottomBarPresenter.setClear();
                break;
            }
        }
    }



    /**
     * 获取菜单的不同按钮展示栏
     * @param layoutId
     * @return
     */
    public View getMenuFragment(int layoutId){
        // The panel holds only one sub-panel at a time, so earlier content is removed and the
        // panel is made visible before inflating.
        fragment_menu.setVisibility(VISIBLE);
        fragment_menu.removeAllViews();
        // Inflated with a null root, so the root's XML layout params are not applied; they are set
        // explicitly on the next line.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        view.setLayoutParams( new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
        fragment_menu.addView(view);

        return view;
    }

    //选择文件点击事件，父类传递进来的监听按钮，可以自定义传递
    public void setOnFileSelectClickListener(OnFileSelectClickListener onFileSelectClickListener) {
        // When set, this listener is chosen over fileSelectCallBack for the upload click.
        this.onFileSelectClickListener = onFileSelectClickListener;
    }
    //选择文件的监听，类似于点击事件，自定义按钮
    public void setFileSelectCallBack(FileSelectClickCallBack fileSelectCallBack) {
        // Used for the upload click only when no OnFileSelectClickListener is set.
        this.fileSelectCallBack = fileSelectCallBack;
    }

    public void setBottomDataCallBack(BottomDataCallBack bottomDataCallBack) {
        // Needed before any panel opens or closes, because every callback reports the panel height
        // through it without a null check.
        this.bottomDataCallBack = bottomDataCallBack;
    }

    //调用Presenter处理，主要是BottomBarPresenterImpl
    public void setDefaultValue() {
        // Delegates to the presenter; the view takes no action of its own here.
        bottomBarPresenter.setDefaultValue();
    }
}
