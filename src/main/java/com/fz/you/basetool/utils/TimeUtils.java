/*
 * Formats timestamps and drives a per-second minute and second counter shown in a TextView. A
 * shared static Timer runs a TimerTask each second, and the task posts a message to a static
 * Handler. The handler changes the shared minute and second fields and writes the text: message 0
 * counts down and message 1 counts up. Because the timer, task, counters and target view are all
 * static, only one count runs at a time across every instance. closeTime stops the timer and
 * resets both counters to -1.
 */
package com.fz.you.basetool.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeUtils {

  /**
   * Target of the running count; each start call replaces it.
   */
  private static TextView timeView;

  public TimeUtils() {
      // Every instance shares the one timer, so a running one is kept; the start methods make a
      // new one after closeTime or a finished countdown.
      if (timer == null) {
          timer = new Timer();
      }
    }

  //获取当前时间戳(毫秒)
  public static long getTimestamp(){
      java.sql.Timestamp ts = new java.sql.Timestamp(System.currentTimeMillis());
      return ts.getTime();
    }

  //获取当前时间戳(秒)
  public static long getTimestampSeconds(){
      String str = String.valueOf(getTimestamp());
      // Keeps the first ten digits of the millisecond value, which equals dividing by 1000 for
      // thirteen-digit values. For example, 1700000000123 becomes 1700000000.
      return Long.parseLong(str.substring(0, 10));
    }

  //时间戳格式化(毫秒)
  public static String timeStamp2Date(long seconds) {
      // Despite the parameter name, the value is treated as milliseconds here.
      return timeStamp2Date(seconds,"yyyy-MM-dd HH:mm:ss",false);
    }

  //时间戳格式化(秒)
  public static String timeStamp2DateInSeconds(long seconds) {
      return timeStamp2Date(seconds,"yyyy-MM-dd HH:mm:ss",true);
    }


  //时间戳转String
  public static String timeStamp2Date(long seconds,String format,boolean second) {
      // With second set, 1500 becomes 1500000 milliseconds before formatting.
      seconds = second ? seconds * 1000 : seconds;
      // SimpleDateFormat uses the default time zone and locale.
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      return sdf.format(new Date(seconds));
    }

  //获取格式化日期
  public static String getDateTimeByFormat(String format) {
      Date now = new Date();
      return convertByFormatter(now,format);
    }

  //按照给定的格式装换日期
  public static String convertByFormatter(Date date,String format) {
      SimpleDateFormat formatter = new SimpleDateFormat(format);
      return formatter.format(date);
    }

  //region 计时相关
  private static Timer timer;
  private static TimerTask timerTask;
  static int minute = -1;
  static int second = -1;

  public  void closeTime() {
      if (timer != null) {
          // A cancelled Timer cannot schedule again, so it is dropped and the next start call
          // creates a new one.
          timer.cancel();
          timer = null;
        }
      if (timerTask != null) {
          timerTask = null;
        }
      minute =-1;
      second =-1;
    }

  //递增式 分秒
  public  void startCountUpTime(TextView tView,String time){
      //time  06分23秒
      timeView = tView;
      String[] timee = time.split("分");
      minute = Integer.parseInt(timee[0]);
      second = Integer.parseInt(timee[1]);
      Log.e("time",String.valueOf(second));
      if (timer == null) {
          timer = new Timer();
      }
      // A new count replaces the running one.
      if (timerTask != null) {
          timerTask.cancel();
      }
      timerTask = new TimerTask() {
          @Override
          public void run() {
              Message msg = new Message();
              msg.what = 1;
              handler.sendMessage(msg);
            }
        };
      // The first tick runs at once, then every 1000 ms. The task runs on the timer thread, so it
      // only posts a message and leaves the view update to the handler's thread.
      timer.schedule(timerTask, 0, 1000);

    }

  //递减式 分秒
  public  void startCountDownTime(TextView timeview,String time){
      timeView = timeview;
      // Expects "mm:ss"; for example, "05:30" gives minute 5 and second 30.
      String[] timee = time.split(":");
      minute = Integer.parseInt(timee[0]);
      second = Integer.parseInt(timee[1]);
      Log.e("time",String.valueOf(second));
      if (timer == null) {
          timer = new Timer();
      }
      // A new count replaces the running one.
      if (timerTask != null) {
          timerTask.cancel();
      }
      timerTask = new TimerTask() {
          @Override
          public void run() {
              Message msg = new Message();
              msg.what = 0;
              handler.sendMessage(msg);
            }
        };
      timer.schedule(timerTask, 0, 1000);

    }

  /**
   * Created without a looper argument, so it binds to the looper of the thread that first loads
   * this class.
   */
  private static Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case 0:
                  System.out.println("handle!");
                  // At zero minutes and zero seconds the count stops and the timer is dropped.
                  // Otherwise the second is decremented before display, so a start of "05:30"
                  // first shows 05:29.
                  if (minute==0) {
                      if (second==0) {
                          timeView.setText("Time out !");
                          if(timer!=null){
                              timer.cancel();
                              timer=null;
                            }
                          if(timerTask!=null){
                              timerTask = null;
                            }
                      }else{
                          second--;
                          if (second>=10) {
                              timeView.setText("0"+minute+":"+second);
                          }else{
                              timeView.setText("0"+minute+":0"+second);
                          }
                        }
                    }else{
                      // Borrows a minute: from 3 minutes 0 seconds, the next tick shows 02:59.
                      if (second==0) {
                          second=59;
                          minute--;
                          if (minute>=10) {
                              timeView.setText(minute+":"+second);
                          }else{
                              timeView.setText("0"+minute+":"+second);
                          }
                      }else{
                          second--;
                          // Minutes and seconds below 10 are padded with a leading zero.
                          if (second>=10) {
                              if (minute>=10) {
                                  timeView.setText(minute+":"+second);
                              }else{
                                  timeView.setText("0"+minute+":"+second);
                              }
                          }else{
                              if (minute>=10) {
                                  timeView.setText(minute+":0"+second);
                              }else{
                                  timeView.setText("0"+minute+":0"+second);
                              }
                          }
                      }
                    }

                  break;
              case 1:
                  // Wraps at 59: from 06分59秒, the next tick shows 07分00秒.
                  if (second>=59) {
                      second=0;
                      minute++;
                  }else{
                      second++;
                  }

                  if (second>=10) {
                      if (minute>=10) {
                          timeView.setText(minute+"分"+second+"秒");
                      }else{
                          timeView.setText("0"+minute+"分"+second+"秒");

                      }
                  }else{
                      if (minute>=10) {
                          timeView.setText(minute+"分0"+second+"秒");

                      }else{
                          timeView.setText("0"+minute+"分0"+second+"秒");

                      }
                  }
                  break;
              default:
                  break;
            }
        }
    };

  //endregion
}
