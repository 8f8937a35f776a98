// Stand-in for the React Native host's main activity, the launcher that every notification of
// ArkMessageService opens. The real one belongs to the app and is not part of this module.
package com.pribelio

import android.app.Activity

class MainActivity : Activity()
