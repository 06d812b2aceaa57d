/*
 * Cycles a test marker on the map through a fixed series of info-window layouts, about one per
 * second. start adds the marker after a one-second delay, then sendFirstMessage posts message 0 to
 * a main-looper Handler and starts a Timer that raises nextWhat and posts each next number up to
 * LAST_MESSAGE. For each message, handleMessage builds fresh models, picks a view by the message
 * number and stores it in infoWindow. It then installs an adapter that returns that view and
 * reshows the marker's info window. Views that change on their own (bubbles, countdowns, the
 * loading view) call showInfoWindow from their callbacks so the marker redraws them.
 */
package com.didi.onecar.component.infowindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.onecar.component.infowindow.callback.CountDownCallback;
import com.didi.onecar.component.infowindow.factory.InfoWindowViewFactory;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.infowindow.model.EtaTextModel;
import com.didi.onecar.component.infowindow.model.ExpandableCardModel;
import com.didi.onecar.component.infowindow.model.LabelPairModel;
import com.didi.onecar.component.infowindow.model.LineSwitchModel;
import com.didi.onecar.component.infowindow.model.LineToggleModel;
import com.didi.onecar.component.infowindow.model.QuadLineModel;
import com.didi.onecar.component.infowindow.model.SpannableTextModel;
import com.didi.onecar.component.infowindow.model.TitledTextModel;
import com.didi.onecar.component.infowindow.model.TripleLineModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopDetailModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopETATimeModel;
import com.didi.onecar.component.infowindow.widget.BubbleInfoWindowView;
import com.didi.onecar.component.infowindow.widget.CountDownView;
import com.didi.onecar.component.infowindow.widget.FindCarCountDownView;
import com.didi.onecar.component.infowindow.widget.LoadingView;
import com.didi.sdk.log.util.UiThreadHandler;
import com.garmetro.guarana.R;

import java.util.Timer;
import java.util.TimerTask;

public class InfoWindowTester
{
  /**
   * The timer stops once nextWhat reaches this value, so it posts the numbers 1 through 16 after
   * the initial 0, which is sent directly.
   */
  private static final int LAST_MESSAGE = 16;
  private static final int FIRST_MESSAGE = 0;
  /**
   * Null until the delayed runnable in start adds it; handleMessage and every view callback
   * dereference it, so no message may be handled before then.
   */
  private Marker marker;
  private Timer timer;
  /**
   * Only the adapter reads this, at the moment the map asks for the window, so each message
   * replaces what the marker shows; the default case leaves the previous view in place.
   */
  private View infoWindow;

  // Each message number builds one kind of info window and shows it on the test marker
  private Handler handler = new Handler(Looper.getMainLooper())
  {
    {
      if (Boolean.FALSE.booleanValue())
        System.out.println(Hack.class);
    }

    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      // All models are rebuilt on every message, so values set for one case never carry into the
      // next.
      LabelPairModel labelPairModel = new LabelPairModel();
      labelPairModel.setText("司机已到达");
      SpannableTextModel spannableTextModel = new SpannableTextModel();
      QuadLineModel quadLineModel = new QuadLineModel();
      AmountDetailModel quadTitle = new AmountDetailModel();
      AmountDetailModel quadSubtitle = new AmountDetailModel();
      AmountDetailModel quadDistance = new AmountDetailModel();
      AmountDetailModel quadEta = new AmountDetailModel();
      // The Amount models are attached to their parents before the switch, so the cases below only
      // set their fields and the parent already holds them.
      quadLineModel.setTitle(quadTitle);
      quadLineModel.setSubtitle(quadSubtitle);
      quadLineModel.setDistance(quadDistance);
      quadLineModel.setEta(quadEta);
      LineToggleModel lineToggleModel = new LineToggleModel();
      AmountDetailModel lineDistance = new AmountDetailModel();
      AmountDetailModel lineEta = new AmountDetailModel();
      lineToggleModel.setDistance(lineDistance);
      lineToggleModel.setEta(lineEta);
      TripleLineModel tripleLineModel = new TripleLineModel();
      AmountDetailModel tripleEta = new AmountDetailModel();
      AmountDetailModel tripleDistance = new AmountDetailModel();
      AmountDetailModel tripleTip = new AmountDetailModel();
      tripleLineModel.setDistance(tripleDistance);
      tripleLineModel.setEta(tripleEta);
      tripleLineModel.setTip(tripleTip);
      // Each value from 0 to 16 has its own layout; any other value falls to default, which keeps
      // the previous infoWindow but still shows the toast and reinstalls the adapter.
      switch (message.what)
      {
      // Cases 0 and 1 build the same single-line image view; case 1 only adds the arrow.
      case 0:
        spannableTextModel.setText("单啥都发送蛋糕店样式");
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createImageView(InfoWindowTester.this.context, spannableTextModel);
        break;
      case 1:
        spannableTextModel.setText("单行样式有箭头");
        spannableTextModel.setShowArrow(true);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createImageView(InfoWindowTester.this.context, spannableTextModel);
        break;
      case 2:
        // Cases 2 and 3 differ only in the prefix text and the arrow flag, e.g. 8.0 公里 and 2.0 分钟
        // in both.
        lineDistance.setPrefix("距您");
        lineDistance.setValue(8.0D);
        lineDistance.setUnit("公里");
        lineEta.setValue(2.0D);
        lineEta.setUnit("分钟");
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createListView(InfoWindowTester.this.context, lineToggleModel);
        break;
      case 3:
        lineDistance.setPrefix("(显示箭头)距您");
        lineDistance.setValue(8.0D);
        lineDistance.setUnit("公里");
        lineEta.setValue(2.0D);
        lineEta.setUnit("分钟");
        lineToggleModel.setShowArrow(true);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createListView(InfoWindowTester.this.context, lineToggleModel);
        break;
      case 4:
      {
        TitledTextModel titledTextModel = new TitledTextModel();
        titledTextModel.setTitle("西二旗地铁站");
        titledTextModel.setValue(10);
        titledTextModel.setUnit("分钟");
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createBubbleView(InfoWindowTester.this.context, titledTextModel);
        break;
      }
      // Every slot of the four-line model gets the same prefix, 10.0, unit and suffix, so all four
      // lines can be compared side by side.
      case 5:
        quadTitle.setPrefix("左边");
        quadTitle.setValue(10.0D);
        quadTitle.setUnit("分钟");
        quadTitle.setSuffix("右边");
        quadSubtitle.setPrefix("左边");
        quadSubtitle.setValue(10.0D);
        quadSubtitle.setUnit("分钟");
        quadSubtitle.setSuffix("右边");
        quadDistance.setPrefix("左边");
        quadDistance.setValue(10.0D);
        quadDistance.setUnit("分钟");
        quadDistance.setSuffix("右边");
        quadEta.setPrefix("左边");
        quadEta.setValue(10.0D);
        quadEta.setUnit("分钟");
        quadEta.setSuffix("右边");
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createTextView(InfoWindowTester.this.context, quadLineModel);
        break;
      case 6:
      {
        // Cases 6 and 7 build the same bubble from a detail model and differ only in the arrived
        // flag.
        WaitRspPopDetailModel waitRspPopDetailModel = new WaitRspPopDetailModel();
        waitRspPopDetailModel.setTitle("新街路口");
        waitRspPopDetailModel.setValue("4");
        waitRspPopDetailModel.setUnit("分钟");
        waitRspPopDetailModel.setArrived(false);
        BubbleInfoWindowView bubbleView = InfoWindowViewFactory.createBubbleViewFromModel(InfoWindowTester.this.context, waitRspPopDetailModel);
        // When the bubble reports an update, the marker's window is shown again so that it
        // displays the changed bubble.
        bubbleView.setUpdateCallback(new BubbleInfoWindowView.BubbleUpdateCallback()
        {
          {
            if (Boolean.FALSE.booleanValue())
              System.out.println(Hack.class);
          }

          @Override
          public void onUpdate()
          {
            InfoWindowTester.this.marker.showInfoWindow();
          }
        });
        InfoWindowTester.this.infoWindow = bubbleView;
        Log.d("InfoWindowTest", "InfoWindowTest:getTaxiComingInfoWindow");
        break;
      }
      case 7:
      {
        WaitRspPopDetailModel waitRspPopDetailModel = new WaitRspPopDetailModel();
        waitRspPopDetailModel.setTitle("新街路口");
        waitRspPopDetailModel.setValue("4");
        waitRspPopDetailModel.setUnit("分钟");
        waitRspPopDetailModel.setArrived(true);
        BubbleInfoWindowView bubbleView = InfoWindowViewFactory.createBubbleViewFromModel(InfoWindowTester.this.context, waitRspPopDetailModel);
        bubbleView.setUpdateCallback(new BubbleInfoWindowView.BubbleUpdateCallback()
        {
          {
            if (Boolean.FALSE.booleanValue())
              System.out.println(Hack.class);
          }

          @Override
          public void onUpdate()
          {
            InfoWindowTester.this.marker.showInfoWindow();
          }
        });
        InfoWindowTester.this.infoWindow = bubbleView;
        Log.d("InfoWindowTest", "InfoWindowTest:getTaxiDriverArrivedInfoWindow");
        break;
      }
      case 8:
        // Here the subtitle is cleared to null and the title carries only a suffix, so the view is
        // fed a partly empty four-line model.
        quadDistance.setPrefix("距离");
        quadDistance.setValue(1.1D);
        quadDistance.setUnit("公里");
        quadEta.setPrefix("预计");
        quadEta.setValue(10.0D);
        quadEta.setUnit("分钟");
        quadTitle.setSuffix("打表接驾中");
        quadLineModel.setEta(quadEta);
        quadLineModel.setDistance(quadDistance);
        quadLineModel.setSubtitle(null);
        quadLineModel.setTitle(quadTitle);
        quadLineModel.setShowArrow(true);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createTextView(InfoWindowTester.this.context, quadLineModel);
        Log.d("InfoWindowTest", "InfoWindowTest:getTaxiChargingInfoWindow");
        break;
      case 9:
      {
        // Case 9 uses its own Amount models in place of the pre-wired ones; the title slot holds
        // the price, 6.5 元.
        AmountDetailModel destinationDistance = new AmountDetailModel();
        destinationDistance.setPrefix("距离目的地");
        destinationDistance.setValue(3.2D);
        destinationDistance.setUnit("公里");
        AmountDetailModel estimatedDuration = new AmountDetailModel();
        estimatedDuration.setPrefix("预计行驶");
        estimatedDuration.setValue(10.0D);
        estimatedDuration.setUnit("分钟");
        AmountDetailModel estimatedPrice = new AmountDetailModel();
        estimatedPrice.setValue(6.5D);
        estimatedPrice.setUnit("元");
        quadLineModel.setEta(estimatedDuration);
        quadLineModel.setDistance(destinationDistance);
        quadLineModel.setSubtitle(null);
        quadLineModel.setTitle(estimatedPrice);
        quadLineModel.setShowArrow(true);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createTextView(InfoWindowTester.this.context, quadLineModel);
        Log.d("InfoWindowTest", "InfoWindowTest:getTaxiUnRideShareChargeInfoWindow");
        break;
      }
      case 10:
      {
        // lineDistance and lineEta are also attached to the unused lineToggleModel; here they are
        // attached again to a LineSwitchModel for the detail view.
        LineSwitchModel lineSwitchModel = new LineSwitchModel();
        lineDistance.setPrefix("行驶");
        lineDistance.setValue(2.0D);
        lineDistance.setUnit("公里");
        lineEta.setValue(3.0D);
        lineEta.setUnit("分钟");
        lineSwitchModel.setDistance(lineDistance);
        lineSwitchModel.setEta(lineEta);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createDetailView(InfoWindowTester.this.context, lineSwitchModel);
        Log.d("InfoWindowTest", "InfoWindowTest:getOnServiceInfoWindow");
        break;
      }
      case 11:
      {
        ExpandableCardModel expandableCardModel = new ExpandableCardModel();
        // lineEta, whose name points to a time value, is used here as the price slot with 21.6 元,
        // beside a distance of 0.1 公里 and a duration of 8.0 分钟.
        AmountDetailModel drivenDistance = new AmountDetailModel();
        AmountDetailModel drivenDuration = new AmountDetailModel();
        drivenDistance.setPrefix("行驶");
        drivenDistance.setValue(0.1D);
        drivenDistance.setUnit("公里");
        drivenDuration.setPrefix(" ");
        drivenDuration.setValue(8.0D);
        drivenDuration.setUnit("分钟");
        lineEta.setValue(21.6D);
        lineEta.setUnit("元");
        expandableCardModel.setDistance(drivenDistance);
        expandableCardModel.setEta(drivenDuration);
        expandableCardModel.setPrice(lineEta);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createSimpleView(InfoWindowTester.this.context, expandableCardModel);
        Log.d("InfoWindowTest", "InfoWindowTest:getTaxiForecastInfoWindow");
        break;
      }
      case 12:
      {
        // The ETA model nests a label-and-time model, here 等待 with a time of 100, under a
        // right-hand text.
        EtaTextModel etaTextModel = new EtaTextModel();
        etaTextModel.setRightText("右边测试");
        WaitRspPopETATimeModel etaTimeModel = new WaitRspPopETATimeModel();
        etaTimeModel.setLabel("等待");
        etaTimeModel.setTime(100L);
        etaTextModel.setEtaTime(etaTimeModel);
        InfoWindowTester.this.infoWindow = InfoWindowViewFactory.createRouteView(InfoWindowTester.this.context, etaTextModel);
        Log.d("InfoWindowTest", "InfoWindowTest:getPacificDriverComingInfoWindow");
        break;
      }
      case 13:
      {
        labelPairModel.setText("测试数据");
        // The card countdown reshows the marker's window on every tick so that the changing count
        // is drawn; its finish callback does nothing.
        CountDownView countDownView = InfoWindowViewFactory.createCardView(InfoWindowTester.this.context, labelPairModel);
        countDownView.init(10, 10, 1, new CountDownCallback()
        {
          {
            if (Boolean.FALSE.booleanValue())
              System.out.println(Hack.class);
          }

          @Override
          public void onFinish()
          {
          }

          @Override
          public void onTick(long remaining)
          {
            InfoWindowTester.this.marker.showInfoWindow();
          }
        });
        countDownView.start();
        InfoWindowTester.this.infoWindow = countDownView;
        Log.d("InfoWindowTest", "InfoWindowTest:getFlierWillStartOffInfoWindow");
        break;
      }
      case 14:
      {
        tripleEta.setPrefix("预计");
        tripleEta.setValue(10.0D);
        tripleEta.setUnit("分钟");
        tripleDistance.setPrefix("距离");
        tripleDistance.setValue(2.0D);
        tripleDistance.setUnit("公里");
        tripleTip.setPrefix("司机即将到达");
        // The waiting view holds three lines (ETA 10 分钟, distance 2 公里, and a tip given only a
        // prefix) and counts down from its 600-based init values.
        FindCarCountDownView findCarCountDownView = InfoWindowViewFactory.createWaitingView(InfoWindowTester.this.context, tripleLineModel);
        findCarCountDownView.init(600, 600, 1, new CountDownCallback()
        {
          {
            if (Boolean.FALSE.booleanValue())
              System.out.println(Hack.class);
          }

          @Override
          public void onFinish()
          {
            // This posts whatever number nextWhat holds when the countdown ends, not 14, so it
            // reshows the layout the timer has reached by then; the timer keeps running on its own
            // meanwhile.
            InfoWindowTester.this.handler.sendEmptyMessage(InfoWindowTester.this.nextWhat);
          }

          @Override
          public void onTick(long remaining)
          {
            InfoWindowTester.this.marker.showInfoWindow();
          }
        });
        findCarCountDownView.start();
        InfoWindowTester.this.infoWindow = findCarCountDownView;
        Log.d("InfoWindowTest", "InfoWindowTest:getFlierDriverArrivedInfoWindow");
        break;
      }
      case 15:
      {
        // Case 15 builds a bubble directly from the context with no model, setting only the arrow
        // and the update callback.
        BubbleInfoWindowView bubbleView = new BubbleInfoWindowView(InfoWindowTester.this.context);
        bubbleView.setShowArrow(true);
        bubbleView.setUpdateCallback(new BubbleInfoWindowView.BubbleUpdateCallback()
        {
          {
            if (Boolean.FALSE.booleanValue())
              System.out.println(Hack.class);
          }

          @Override
          public void onUpdate()
          {
            InfoWindowTester.this.marker.showInfoWindow();
          }
        });
        InfoWindowTester.this.infoWindow = bubbleView;
        break;
      }
      case 16:
      {
        // The loading view is started before it is shown, and each update it reports reshows the
        // marker's window.
        LoadingView loadingView = new LoadingView(InfoWindowTester.this.context);
        loadingView.setUpdateCallback(new LoadingView.UpdateCallback()
        {
          {
            if (Boolean.FALSE.booleanValue())
              System.out.println(Hack.class);
          }

          @Override
          public void onUpdate()
          {
            InfoWindowTester.this.marker.showInfoWindow();
          }
        });
        loadingView.start();
        InfoWindowTester.this.infoWindow = loadingView;
        break;
      }
      default:
        break;
      }
      // The duration argument 0 is Toast.LENGTH_SHORT; the text shows which message number was
      // just handled.
      Toast.makeText(InfoWindowTester.this.context, "msg:" + message.what, 0).show();
      // A new adapter is made for each message, but getInfoWindow reads the infoWindow field at
      // call time and wraps it in a one-element array; returning null from getInfoContents leaves
      // that method without content.
      Map.InfoWindowAdapter adapter = new Map.InfoWindowAdapter()
      {
        {
          if (Boolean.FALSE.booleanValue())
            System.out.println(Hack.class);
        }

        @Override
        public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position position)
        {
          return new View[] { InfoWindowTester.this.infoWindow };
        }

        @Override
        public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position position)
        {
          return null;
        }
      };
      // The adapter must be set before showInfoWindow so that the map asks it for the new view.
      InfoWindowTester.this.marker.setInfoWindowAdapter(adapter);
      InfoWindowTester.this.marker.showInfoWindow();
    }
  };
  /**
   * Shared by the Timer thread, which increments it, and by the main thread, which reads it in the
   * case 14 callback.
   */
  private int nextWhat = 0;
  private Context context;
  private Map map;

  /**
   * Only stores the context and map; no marker exists and nothing is posted until start is called.
   */
  public InfoWindowTester(Context context, Map map)
  {
    this.context = context;
    this.map = map;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  public void start()
  {
    // The options are built now, but the marker itself is added on the UI handler after 1000 ms;
    // the anchor 0.5, 1.0 puts the icon's bottom centre on the point.
    final MarkerOptions markerOptions = new MarkerOptions().anchor(0.5F, 1.0F).position(new LatLng(40.04214355146154, 116.29713221812064)).icon(BitmapDescriptorFactory.fromResource(this.context, R.drawable.oc_map_start_without_word_icon)).draggable(false);
    UiThreadHandler.postDelayed(new Runnable()
    {
      {
        if (Boolean.FALSE.booleanValue())
          System.out.println(Hack.class);
      }

      @Override
      public void run()
      {
        // The marker must be assigned before the first message is sent, because handleMessage
        // calls it unconditionally.
        InfoWindowTester.this.marker = InfoWindowTester.this.map.addMarker(markerOptions);
        InfoWindowTester.this.sendFirstMessage();
      }
    }
    , 1000L);
  }

  private void sendFirstMessage()
  {
    // Resetting to FIRST_MESSAGE means a repeated call starts the sequence again from 0, which is
    // posted at once rather than waiting for the timer.
    this.nextWhat = FIRST_MESSAGE;
    this.handler.sendEmptyMessage(this.nextWhat);
    this.timer = new Timer();
    // After a first delay of 1000 ms, the task runs every 1000 ms on the Timer's own thread; the
    // handler moves the view building onto the main looper.
    this.timer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        // Trace: the first 16 runs raise nextWhat from 0 to 16 and post each value; the 17th run
        // sees 16 >= 16 and cancels the task, so only it stops and no further message is sent.
        if (InfoWindowTester.this.nextWhat >= LAST_MESSAGE)
        {
          cancel();
          return;
        }
        InfoWindowTester.this.nextWhat++;
        InfoWindowTester.this.handler.sendEmptyMessage(InfoWindowTester.this.nextWhat);
      }
    }, 1000L, 1000L);
  }

  /**
   * Cancels only the timer; the null check covers stop before start. The marker, the current
   * window and any views already started are not touched.
   */
  public void stop()
  {
    if (this.timer != null)
      this.timer.cancel();
  }
}
