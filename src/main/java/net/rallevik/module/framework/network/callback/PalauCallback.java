package net.rallevik.module.framework.network.callback;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

import net.rallevik.module.framework.bean.RespondBean;

/**
 * The answer of a NetworkUtils call; mType is the type argument the subclass gives, which the answer is bound to.
 */
public abstract class PalauCallback<T> {

    public Type mType;

    public PalauCallback() {
        // Resolves T from the subclass, e.g. new PalauCallback<List<X>>(){} gives List<X>. Without
        // a concrete type argument it stays the bare type variable.
        mType = $Gson$Types.canonicalize($Gson$Types.resolve(getClass(), getClass(), PalauCallback.class.getTypeParameters()[0]));
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(RespondBean respond);
}
