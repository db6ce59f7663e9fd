package jp.co.evrinia.libtlcore.mopub;

public final class BuildConfig {}
