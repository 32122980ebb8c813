// Stand-in for the Unity host: the activity that a Unity game runs in. A plain Activity here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
