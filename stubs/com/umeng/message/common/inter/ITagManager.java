// Stand-in for the Umeng push SDK's tag manager interface: the result a tag call reports.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
    }
}
