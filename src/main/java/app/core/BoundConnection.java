/*
 * Manages one service binding and passes its callbacks on to a set of pending connections. bind()
 * sets state to 3 and binds through the manager's serviceBinder. On success it posts handler
 * message 1, delayed by bindTimeout. The connect and disconnect callbacks run under manager.lock:
 * they cancel that message, store the binder and component name, forward the event to every
 * pending connection, and then set state to 1 or 2.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.google.android.gms.common.internal.GmsClientSupervisor;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class BoundConnection implements ServiceConnection {

  public final ConnectionManager manager;
  public final GmsClientSupervisor.a listener;
  public final Set<ServiceConnection> pendingConnections;
  public int state;
  public boolean bound;
  public IBinder binder;
  public ComponentName componentName;

  public BoundConnection(ConnectionManager manager, GmsClientSupervisor.a listener) {
    this.manager = manager;
    this.listener = listener;
    this.pendingConnections = new HashSet<>();
    // State starts at 2, the same value that a failed bind or a disconnect leaves behind.
    this.state = 2;
  }

  public final void bind(String message) {
    this.state = 3;
    ConnectionManager m = this.manager;
    this.bound = m.serviceBinder.bindService(m.context, this.listener.a(), this, this.listener.c);
    if (this.bound) {
      // Message 1 is the bind timeout.
      Message msg = this.manager.handler.obtainMessage(1, this.listener);
      ConnectionManager connectionManager = this.manager;
      this.manager.handler.sendMessageDelayed(msg, connectionManager.bindTimeout);
    } else {
      // A failed bind still calls unbindService, and the IllegalArgumentException the platform
      // throws for a connection it never registered is swallowed. State stays at 2 and bound stays
      // false.
      this.state = 2;
      try {
        ConnectionManager connectionManager = this.manager;

        SafeServiceBinder safeBinder = connectionManager.serviceBinder;
        Context context = connectionManager.context;
        Objects.requireNonNull(safeBinder);
        context.unbindService((ServiceConnection)this);
      } catch (IllegalArgumentException ignored) {
      }
    }
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    synchronized(this.manager.lock) {
      // Cancels the timeout that bind() posted for this listener, so it cannot fire after the
      // service has answered.
      this.manager.handler.removeMessages(1, this.listener);
      this.binder = service;
      this.componentName = name;
      for (ServiceConnection connection : this.pendingConnections) {
        connection.onServiceConnected(name, service);
      }
      // State changes only after every pending connection has been told, and the lock is held
      // throughout.
      this.state = 1;
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    synchronized(this.manager.lock) {
      this.manager.handler.removeMessages(1, this.listener);
      this.binder = null;
      this.componentName = name;
      for (ServiceConnection connection : this.pendingConnections) {
        connection.onServiceDisconnected(name);
      }
      this.state = 2;
    }
  }
}
