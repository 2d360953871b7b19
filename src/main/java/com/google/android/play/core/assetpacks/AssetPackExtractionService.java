package com.google.android.play.core.assetpacks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import support.attr.kit.Components;

import app.cache.ComponentGraph;
import app.cache.ContextHolder;

/** The service the store binds to: its binder starts the extraction service (2) or wipes the pack files (3). */
public class AssetPackExtractionService
  extends Service
{
  @Override
  public final IBinder onBind(Intent intent)
  {
    ComponentGraph graph = Components.holder.graphFor(getApplicationContext());
    return new ContextHolder(graph.module.context, graph.storeProvider.get());
  }
}
