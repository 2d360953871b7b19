package com.google.android.play.core.assetpacks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import support.attr.kit.Components;

import app.cache.ComponentGraph;
import app.cache.SessionController;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;

public class ExtractionForegroundService
  extends Service
{
  public final PrefixedLogger logger = new PrefixedLogger(DnsCrypto.cryptString(""));
  public NotificationManager notificationManager;
  public Context context;
  public SessionController stateTracker;
  
  @Override
  public final IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public final void onCreate()
  {
    super.onCreate();
    ComponentGraph graph = Components.holder.graphFor(getApplicationContext());
    Context context = graph.module.context;
    
    Components.holder.init(context);
    
    this.context = context;

    stateTracker = graph.controllerProvider.get();
    notificationManager = this.context.getSystemService(NotificationManager.class);
  }
  
  @Override
  public final int onStartCommand(Intent intent, int flags, int id)
  {
    synchronized (this)
    {
      String title = intent.getStringExtra(DnsCrypto.cryptString(""));
      String message = intent.getStringExtra(DnsCrypto.cryptString(""));
      long timeout = intent.getLongExtra(DnsCrypto.cryptString(""), 600000L);
      PendingIntent pendingIntent = intent.getParcelableExtra(DnsCrypto.cryptString(""));
      Notification.Builder builder;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder = new Notification.Builder(context, DnsCrypto.cryptString("")).setTimeoutAfter(timeout);
      } else {
        builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_MIN);
      }
      if (pendingIntent != null) {
        builder.setContentIntent(pendingIntent);
      }
      builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(false).setContentTitle(title == null ? DnsCrypto.cryptString("") : title).setSubText(message == null ? DnsCrypto.cryptString("") : message);
      
      int color = intent.getIntExtra(DnsCrypto.cryptString(""), 0);
      if (color != 0) {
        builder.setColor(color).setVisibility(Notification.VISIBILITY_SECRET);
      }
      Notification notification = builder.build();
      
      logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
      
      stateTracker.setActive(true);
      
      String channelName;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        channelName = intent.getStringExtra(DnsCrypto.cryptString(""));
        synchronized (this)
        {
          if (channelName == null) {
            channelName = DnsCrypto.cryptString("");
          }
          NotificationChannel channel = new NotificationChannel(DnsCrypto.cryptString(""), channelName, NotificationManager.IMPORTANCE_LOW);
          
          notificationManager.createNotificationChannel(channel);
        }
      }
      startForeground(-1883842196, notification);
    }
    int operation = intent.getIntExtra(DnsCrypto.cryptString(""), 0);
    if (operation == 2)
    {
      synchronized (this)
      {
        logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
        stateTracker.setActive(false);
        stopForeground(true);
        stopSelf();
      }
    }
    else
    {
      logger.logAtLevel(6, DnsCrypto.cryptString(""), new Object[]{operation});
    }
    return START_NOT_STICKY;
  }
}
