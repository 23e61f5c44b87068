// Stand-in for Umeng's update SDK, which no registry here serves: the update server's answer.
package com.umeng.update;

public class UpdateResponse {
}
