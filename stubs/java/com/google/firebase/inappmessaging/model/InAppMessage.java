// Stand-in for firebase-inappmessaging's model.InAppMessage (not served here): the message whose
// action was clicked. The app reads nothing from it.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
