package com.novell.admin.bandr;

import com.novell.WebServiceSDK.WSSubscriber;

import java.util.Vector;

/**
 * The eMBox state a task keeps across requests: its connection, its status listener and the
 * responses waiting for display. BAndREMBoxAccess reaches that state through these methods.
 */
public interface BAndREMBoxHooks
{
     /**
      *  Get the current <code>eMBox</code> access object.
      */
     public BAndREMBoxAccess getEMBoxAccess();

     /**
      *  Set the current <code>eMBox</code> access object.
      */
     public void setEMBoxAccess(BAndREMBoxAccess eMBoxAccess);

     /**
      *  Get the current <code>eMBox</code> status listener.
      */
     public WSSubscriber getEMBoxListener();

     /**
      *  Set the current <code>eMBox</code> status listener.
      */
     public void setEMBoxListener(WSSubscriber eMBoxListener);

     /**
      *  Get the list of <code>eMBox</code> responses waiting to be
      *  displayed.
      */
     public Vector getEMBoxResponses();
}
