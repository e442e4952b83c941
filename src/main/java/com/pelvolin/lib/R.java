package com.pelvolin.lib;

public final class R {
	   public static final class styleable {
		   public static final int SwipeBackLayout_edge_size = 0;
		   public static final int SwipeBackLayout_edge_flag = 1;
		   public static final int SwipeBackLayout_shadow_left = 2;
		   public static final int SwipeBackLayout_shadow_right = 3;
		   public static final int SwipeBackLayout_shadow_bottom = 4;

		   public static final int SlidingMenu_mode = 0x00000000;
		   public static final int SlidingMenu_viewAbove = 0x00000001;
		   public static final int SlidingMenu_viewBehind = 0x00000002;
		   public static final int SlidingMenu_behindOffset = 0x00000003;
		   public static final int SlidingMenu_behindWidth = 0x00000004;
		   public static final int SlidingMenu_behindScrollScale = 0x00000005;
		   public static final int SlidingMenu_touchModeAbove = 0x00000006;
		   public static final int SlidingMenu_touchModeBehind = 0x00000007;
		   public static final int SlidingMenu_shadowDrawable = 0x00000008;
		   public static final int SlidingMenu_shadowWidth = 0x00000009;
		   public static final int SlidingMenu_fadeEnabled = 0x0000000a;
		   public static final int SlidingMenu_fadeDegree = 0x0000000b;
		   public static final int SlidingMenu_selectorEnabled = 0x0000000c;
		   public static final int SlidingMenu_selectorDrawable = 0x0000000d;
		   
		   public static final int ButtonBarContainerTheme_buttonBarStyle=0;
		   public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
		   
		   public static final int PullToRefresh_adapterViewBackground = 0;
		   public static final int PullToRefresh_headerBackground = 1;
		   public static final int PullToRefresh_headerTextColor = 2;
		   public static final int PullToRefresh_rmode = 3;
		   
		   public static final int RoundProgressBar_roundColor = 0;
		   public static final int RoundProgressBar_roundProgressColor = 1;
		   public static final int RoundProgressBar_roundWidth = 2;
		   public static final int RoundProgressBar_textColor = 3;
		   public static final int RoundProgressBar_textSize = 4;
		   public static final int RoundProgressBar_max = 5;
		   public static final int RoundProgressBar_textIsDisplayable = 6;
		   public static final int RoundProgressBar_style = 7;
		   
	        public static final int[] ButtonBarContainerTheme = {
	        	0x7f010000, 0x7f010001
	        	};
	        public static final int[] SlidingMenu = {
               0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
               0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
               0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
               0x7f01000e, 0x7f01000f
	        };
	        
	        public static final int[] PullToRefresh = {
	        	0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
	        };
	        
	        public static final int[] RoundProgressBar = {
	        	0x7f010014,0x7f010015,0x7f010016,0x7f010017,0x7f010018,0x7f010019,0x7f01001a,0x7f01001b
	        };
	        public static final int[] SwipeBackLayout={
    			0x7f01001c,
    			0x7f01001d,
    			0x7f01001e,
    			0x7f01001f,
    			0x7f010020
	        };
	        
	        public static final int[] SwipeListView = {
	        0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 
	        0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 
	        0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d
  	    	};
            public static final int SwipeListView_swipeOpenOnLongPress = 0;
            public static final int SwipeListView_swipeAnimationTime = 1;
            public static final int SwipeListView_swipeOffsetLeft = 2;
            public static final int SwipeListView_swipeOffsetRight = 3;
            public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
            public static final int SwipeListView_swipeFrontView = 5;
            public static final int SwipeListView_swipeBackView = 6;
            public static final int SwipeListView_swipeMode = 7;
            public static final int SwipeListView_swipeActionLeft = 8;
            public static final int SwipeListView_swipeActionRight = 9;
            public static final int SwipeListView_swipeDrawableChecked = 10;
            public static final int SwipeListView_swipeDrawableUnchecked = 11;
    	}
	   
	   public static final class attr{
		 public static final int buttonBarStyle=0x7f010000;
		 public static final int buttonBarButtonStyle=0x7f010001;
		
		 // progressBar的相关属性
		 public static final int roundColor = 0x7f010014;
		 public static final int roundProgressColor = 0x7f010015;
		 public static final int roundWidth = 0x7f010016;
		 public static final int textColor = 0x7f010017;
		 public static final int textSize = 0x7f010018;
		 public static final int max=0x7f010019;
		 public static final int textIsDisplayable=0x7f01001a;
		 public static final int style=0x7f01001b;

		 // slidingMenu的相关属性
		 public static final int mode = 0x7f010002;
		 public static final int viewAbove = 0x7f010003;
		 public static final int viewBehind = 0x7f010004;
		 public static final int behindOffset = 0x7f010005;
		 public static final int behindWidth = 0x7f010006;
		 public static final int behindScrollScale = 0x7f010007;
		 public static final int touchModeAbove = 0x7f010008;
		 public static final int touchModeBehind = 0x7f010009;
		 public static final int shadowDrawable = 0x7f01000a;
		 public static final int shadowWidth = 0x7f01000b;
		 public static final int fadeEnabled = 0x7f01000c;
		 public static final int fadeDegree = 0x7f01000d;
		 public static final int selectorEnabled = 0x7f01000e;
		 public static final int selectorDrawable = 0x7f01000f;
		 
		 public static final int edge_size=0x7f01001c;
		 public static final int edge_flag=0x7f01001d;
		 public static final int shadow_left=0x7f01001e;
		 public static final int shadow_right=0x7f01001f;
		 public static final int shadow_bottom=0x7f010020;
		 
		 public static final int SwipeBackLayoutStyle = 0x7f010021;
	     // PullToRefresh的相关属性
		 public static final int adapterViewBackground = 0x7f010010;
		 public static final int headerBackground = 0x7f010011;
		 public static final int headerTextColor = 0x7f010012;
		 public static final int rmode=0x7f010013; 

		 // SwipeListView attributes
		 public static final int swipeOpenOnLongPress = 0x7f010022;
		 public static final int swipeAnimationTime = 0x7f010023;
		 public static final int swipeOffsetLeft = 0x7f010024;
		 public static final int swipeOffsetRight = 0x7f010025;
		 public static final int swipeCloseAllItemsWhenMoveList = 0x7f010026;
		 public static final int swipeFrontView = 0x7f010027;
		 public static final int swipeBackView = 0x7f010028;
		 public static final int swipeMode = 0x7f010029;
		 public static final int swipeActionLeft = 0x7f01002a;
		 public static final int swipeActionRight = 0x7f01002b;
		 public static final int swipeDrawableChecked = 0x7f01002c;
		 public static final int swipeDrawableUnchecked = 0x7f01002d;
	   }
   
    public static final class string {
        public static final int app_name=0x7f0a0000;
        
        public static final int pull_to_refresh_pull_label=0x7f0a0001;
        public static final int pull_to_refresh_release_label=0x7f0a0002; 
        public static final int pull_to_refresh_refreshing_label=0x7f0a0003; 
        public static final int pull_to_refresh_footer_pull_label=0x7f0a0005;
        public static final int pull_to_refresh_footer_release_label=0x7f0a0004; 
        public static final int pull_to_refresh_footer_refreshing_label=0x7f0a0006; 
        public static final int refresh_top_text=0x7f0a0007;
        public static final int refresh_bottom_text=0x7f0a0008;
        public static final int refresh_bottom_text1=0x7f0a0009;
        public static final int refresh_bottom_tips=0x7f0a000a;
        public static final int refresh_bottom_tips1=0x7f0a000b;
        public static final int refresh_bottom_tips2=0x7f0a000c;
        public static final int network_error=0x7f0a000d;
        public static final int network_error2=0x7f0a000e;
        public static final int refresh=0x7f0a000f;
        public static final int running=0x7f0a0010;    
        public static final int no_data_reload=0x7f0a0011; 
        public static final int net_unconnected=0x7f0a0012;
        
    }
    
    public static final class integer {
	    public static final int num_cols=0x7f090000;
	}
    
    public static final class color {
		 public static final int transparent_bg=0x7f070028;
		 public static final int search_box_bg=0x7f07003d;
		 public static final int hide_task=0x7f070030;
		 public static final int black=0x7f070006;
		 public static final int black_20=0x7f070007;
		 public static final int black_des=0x7f07000a;
		 public static final int black_60=0x7f070008;
		 public static final int goods_title=0x7f07000b;
		 public static final int goods_title_bg=0x7f070009;
		 public static final int common_line=0x7f070016;
		 public static final int common_line_d1=0x7f070017;
		 public static final int common_line_d9=0x7f070018;
		 
		 public static final int common_grey_f2=0x7f070015;
		 public static final int common_grey=0x7f070012;
		 public static final int common_grey_cc=0x7f070014;
		 public static final int common_grey_66=0x7f070013;
		 
		 public static final int common_app=0X7f070000;
		 public static final int common_app_press=0X7f070001;
		 
		 public static final int placeholder_bgcolor=0X7f070003;
		 public static final int comm_progressbar_small_transparent=0X7f070004;
		 public static final int comm_progressbar_small=0X7f070005;
	     public static final int white=0X7f07001c;
		 public static final int white_p=0X7f07001b;
		 public static final int white_press=0X7f07001d;
		 public static final int white_90=0X7f07001e;
		 public static final int white_70=0X7f07001f;
		 public static final int white_60=0X7f070020;
		 public static final int white_50=0X7f070021;
		 public static final int white_40=0X7f070022;
	     public static final int white_30=0X7f070023;
	     public static final int white_20=0X7f070024;
		 public static final int white_95=0X7f070025;
		 public static final int white_f6=0X7f07003e;
		 public static final int dialog_line=0X7f070029;
		 public static final int toast_bg=0x7f07002a;
		 public static final int toast_text=0x7f07002b;
		 public static final int notice_bg=0x7f07002d;
		 public static final int jp_white_text_color=0x7f070067;

		 public static final int welguide_point_red=0x7f070019;
		 
		 public static final int favor_bottom_color=0x7f07002e;
		 public static final int sign_line=0x7f07002f;
		 public static final int favor_zhan=0x7f07002c;
		 public static final int common_bgcolor=0x7f070002;
		 
		 public static final int leftmenu_bg_normal=0x7f070026;
		 public static final int down_count_digit=0x7f070027;
		        
		 public static final int refresh_tips_bg_box_line=0X7f070038;
		 public static final int refresh_tips_bg_color=0X7f070037;
		 public static final int pull_down_refresh_text=0X7f070036;
		 
		 public static final int left_menu=0X7f07003b;
		 public static final int left_menu_line=0X7f07003c;
		 public static final int grey_text=0X7f07003a;
		 public static final int deliver_line=0X7f070039;
		 public static final int common_orange=0X7f07000c;
		 public static final int common_pelvolin=0X7f07000d;
		 public static final int common_pelvolin_press=0X7f07000f;
		 public static final int common_pelvolin_85=0X7f07000e;
		 
		 public static final int common_green=0X7f070010;
		 public static final int common_green_press=0X7f070011;
		 
		 public static final int greed=0X7f070045;
		 public static final int user_notes_bg=0X7f070046;
		 
		 //活动
		 public static final int act_tosee=0X7f070032;
		 public static final int act_tosee_line=0X7f070033;
		 public static final int act_pass=0X7f070034;
		 public static final int act_pass_line=0X7f070035;
		 public static final int app_size_color=0X7f070031;
		 
		 public static final int addlist_line=0X7f070040;
		 public static final int progress_color=0X7f07001a;
		 public static final int dialog_btn_p=0X7f07003f;
		 
		 public static final int line_signed=0X7f070041;
		 public static final int line_unsign=0X7f070042;
		 public static final int text_unsign=0X7f070043;
		 public static final int sign_score=0X7f070044;
		 public static final int tag_new_bg=0X7f070047;
		 public static final int tag_brand_bg=0X7f070048;
	}

   public static final class style {
        public static final int MyDialog=0X7f0b0000;
        public static final int SwipeBackLayout=0x7f0b0001;
  	}
	       
   public static final class dimen {
   	    public static final int slidingmenu_offset=0X7f080000;
   	    public static final int list_padding=0X7f080001;
        public static final int shadow_width=0X7f080002;
        public static final int left_menu_height=0X7f080003;
        
        public static final int dialog_cornels=0x7f080004;
	
        public static final int top_bar_height=0X7f080006;
        public static final int bottom_bar_height=0X7f080007;
        public static final int bottom_btn_height=0X7f080008;
        public static final int bottom_btn_width=0X7f080009;
        public static final int bottom_btn_marginRight=0X7f08000a;
        public static final int btn_corners=0X7f080005;
        
        public static final int line_1px=0X7f08000b;
        public static final int line_2px=0X7f08000c;
        
        public static final int side_width_2px=0X7f08000d;
        public static final int login_margin=0X7f08000e;
        public static final int login_account_margin=0X7f08000f;
        
        public static final int activity_horizontal_margin=0X7f080010;
        public static final int activity_vertical_margin=0X7f080011;
	}
   
	public static final class id {
		public static final int left=0X7f060000;
		public static final int right=0X7f060001;
		public static final int margin=0X7f060002;
		public static final int fullscreen=0X7f060003;
		public static final int pullDownFromTop=0X7f060004;
		public static final int pullUpFromBottom=0X7f060005;
		public static final int both=0X7f060006;
		public static final int STROKE=0X7f060007;
		public static final int FILL=0X7f060008;
		public static final int bottom=0X7f060009;
		public static final int all=0X7f06000a;
		public static final int auto_focus=0X7f06000b;
		public static final int decode=0X7f06000c;
		public static final int decode_failed=0X7f06000d;
		public static final int decode_succeeded=0X7f06000e;
		public static final int encode_failed=0X7f06000f;
		public static final int encode_succeeded=0X7f060010;
		public static final int launch_product_query=0X7f060011;
		public static final int quit=0X7f060012;
		public static final int restart_preview=0X7f060013;
		public static final int return_scan_result=0X7f060014;
		public static final int search_book_contents_failed=0X7f060015;
		public static final int search_book_contents_succeeded=0X7f060016;
		public static final int my_content_view=0X7f060018;
		public static final int selected_view=0X7f060019;
		public static final int scroll_to_top= 0X7f06001a;
		public static final int refresh_btn=0X7f0600d6;
		public static final int pull_to_refresh= 0X7f06001b;
		public static final int jp_list=0X7f06001c;
		public static final int jp_nolist_text=0X7f06001d;
		public static final int none=0X7f060020;
		public static final int reveal=0X7f060021;
		public static final int dismiss=0X7f060022;
		public static final int choice=0X7f060023;
		public static final int webview=0X7f06001f;
		public static final int gridview=0X7f06001e;
		
		public static final int iv_load=0X7f0600d5;
		 public static final int jp_title_back=0x7f060089;
		 public static final int jp_title_close=0x7f06008a;
		 public static final int jp_title_logo=0x7f06008b;
		 public static final int jp_title_main=0x7f060096;
		 public static final int jp_title_text=0x7f06008c;
		 public static final int jp_title_rightLy=0x7f06008d;
		 public static final int jp_title_right_leftIcon=0x7f06008e;
		 public static final int jp_title_right_Icontext=0x7f06008f;
		 public static final int jp_title_right_dot=0x7f060090;
		 public static final int jp_title_right_signLy=0x7f060091;
		 public static final int jp_title_right_signIcon=0x7f060092;
		 public static final int jp_title_right_signText1=0x7f060093;
		 public static final int jp_title_right_signText2=0x7f060094;
	  	 public static final int jp_title_right_text=0x7f060095;
	  	 
	  	 public static final int jp_toast_ly=0x7f060097;
	  	 public static final int jp_toast_text02=0x7f060099;
	  	 public static final int jp_toast_text01=0x7f060098;
	  	 public static final int bottom_progressBar=0x7f0600ce;
	  	 public static final int message=0x7f06002c;
	  	 public static final int titleLy=0x7f06002a;
	  	 public static final int content=0x7f06002b;
	  	 
	  	 public static final int positiveButton=0x7f06002f;
	  	 public static final int bottom_hide_icon=0x7f0600d0;
	  	 public static final int jp_goodsinfo_titleLy=0x7f060088;
	  	 public static final int head_contentLayout=0x7f0600df;
	  	 public static final int head_top_text=0x7f0600dd;
	  	 public static final int head_arrowImageView=0x7f0600e0;
	  	 public static final int head_progressBar=0x7f0600e1;
	  	 public static final int head_tipsTextView=0x7f0600e2;
	  	 public static final int head_top_icon=0x7f0600de;
	  	 public static final int head_lastUpdatedTextView=0x7f0600e3;
	  	 
	  	 public static final int bottom_tipsTextView=0X7f0600cf;
	  	 public static final int loading=0X7f0600d2;
	  	 public static final int loading_pb=0X7f0600d3;
	  	 public static final int loading_tv=0X7f0600d4;
	  	 public static final int refresh_text=0X7f0600d7;
	  	 public static final int refresh_tip=0X7f0600d8;
	  	 public static final int bottom_refresh_tips=0X7f0600d1;
	  	 
		public static final int dialog_btn_layout=0X7f06002d;
		public static final int dialog_content=0X7f060029;
		public static final int dialog_textview=0X7f060031;
		public static final int dialog_textview_line=0X7f060032;
		
		public static final int title=0X7f060017;
		public static final int negativeButton=0X7f06002e;
		
		public static final int swipe=0X7f0600ea;
		
	}
   
	public static final class drawable {
		public static final int left_menu_default=0X7f02007d;
		public static final int default_pic=0X7f020020;
		public static final int default_pic_special=0X7f020022;
		public static final int default_pic_banner=0X7f020021;
		public static final int shop_logo_default=0X7f0200a3;
		public static final int brand_logo_default=0X7f020003;
		public static final int personal_center_defaultlogo=0X7f02008f;
		public static final int brand_logo_fail=0X7f020004;
		
		public static final int common_app_btn=0X7f02000a;
		public static final int common_app_btn_normal=0X7f02000b;
		public static final int common_app_btn_press=0X7f02000c;
		public static final int common_app_grey_btn=0X7f02000d;
		public static final int common_whitebg_grey_d9_side=0X7f020018;
		public static final int common_whitebg_grey_d9_side_normal=0X7f020019;
		public static final int common_whitebg_grey_d9_side_press=0X7f02001a;
		public static final int dialog_whitebg=0X7f020024;
		public static final int ic_launcher=0X7f020038;
		public static final int ic_red_hot=0X7f02003a;
		
		public static final int load_failed_special=0X7f020084;
		public static final int load_failed=0X7f020082;
		public static final int load_failed_banner=0X7f020083;
		public static final int net_work_broken=0X7f02008e;
		public static final int jp_toast_bg=0X7f020072;
		public static final int jp_top_backbtn=0X7f020073;
		public static final int jp_top_menubtn=0X7f020074;
		public static final int jp_top_notice_bg=0X7f020075;
		public static final int ic_refresh_head_top_icon=0X7f02003c;
		public static final int progressbar_large=0X7f020097;
		public static final int progressbar_small=0X7f020098;
		public static final int pull_refresh_top=0X7f020099;
		public static final int refresh_btn=0X7f02009b;
		public static final int refresh_btn_normal=0X7f02009c;
		public static final int refresh_btn_select=0X7f02009d;
		public static final int refresh_logo=0X7f02009e;
		public static final int shadow_left=0X7f0200a0;
		public static final int shadow_right=0X7f0200a1;
		public static final int shadow_bottom=0X7f02009f;
		
		public static final int top_back_icon=0X7f0200ac;
		public static final int top_back_icon_s=0X7f0200ad;
		public static final int top_logo_icon=0X7f0200ae;
		public static final int top_menu_icon=0X7f0200af;
		public static final int top_menu_icon_s=0X7f0200b0;
		
	}
   
   
    public static final class layout {
    	public static final int swipeback_layout=0X7f03003b;
    	public static final int dialog=0X7f030003;
    	public static final int dialog_textview=0X7f030005;
    	
    	public static final int list_bottom=0X7f030034;
    	public static final int refresh_head=0X7f030038;
    	public static final int loading=0X7f030035;
    	public static final int jp_title=0X7f030025;
    	public static final int jp_toast=0X7f030026;
	}
    
    public static final class raw {
    	public static final int address=0X7f050000;
    }

}
