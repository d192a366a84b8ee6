/*
 * Maps Java classes to shared LoganSquare JsonMapper instances. Static fields create one mapper
 * object per supported class when the class initializes. putAllJsonMappers copies the
 * class-to-mapper pairs into a caller's SimpleArrayMap, while mapperFor and the static _mapperFor
 * overloads resolve a ParameterizedType on demand. A type with no type parameters goes to
 * getMapper, which asks LoganSquare.getMapper first and, only when that yields null, compares the
 * class by identity against the same classes that putAllJsonMappers registers. A type with type
 * parameters is looked up in the caller's genericMappers map, then in the static
 * PARAMETERIZED_OBJECT_MAPPERS cache, and otherwise resolves to null.
 */
package com.bluelinelabs.logansquare;

import com.bluelinelabs.logansquare.internal.JsonMapperLoader;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements JsonMapperLoader with instance methods that hold no state of their own; every field
 * is static, so all instances share the same mapper objects and the same parameterized cache. The
 * mapper objects handed out by putAllJsonMappers and by getMapper's fallback are the same objects,
 * so identity comparisons between mappers from the two paths hold.
 */
public final class JsonMapperLoaderImpl implements JsonMapperLoader {

	/**
	 * Process-wide map from ParameterizedType to mapper, read by _mapperFor only after the
	 * caller's genericMappers map misses. ConcurrentHashMap lets several threads read it without
	 * outside locking. Hits depend on ParameterizedType's equals and hashCode, so two separately
	 * built types that compare equal share one entry. The field is private, so only this class's
	 * code can add to it.
	 */
	private static final ConcurrentHashMap<ParameterizedType, JsonMapper> PARAMETERIZED_OBJECT_MAPPERS = new ConcurrentHashMap<ParameterizedType, JsonMapper>();

	/**
	 * The one StringMapper, stored under String.class by putAllJsonMappers and returned by the
	 * String branch of getMapper. It is built once during class initialization, so repeated
	 * lookups for String return this same object rather than a new mapper each time.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.StringMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_STRINGMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.StringMapper();
	/**
	 * The one IntegerMapper, registered under Integer.class only; getMapper matches by class
	 * identity, so the primitive int class does not reach this branch.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.IntegerMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_INTEGERMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.IntegerMapper();
	/**
	 * The one LongMapper, paired with Long.class in putAllJsonMappers and in getMapper's fallback
	 * chain.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.LongMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LONGMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.LongMapper();
	/**
	 * The one FloatMapper, paired with Float.class on both lookup paths; Double values get their
	 * own mapper below.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.FloatMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_FLOATMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.FloatMapper();
	/**
	 * The one DoubleMapper, paired with Double.class on both lookup paths.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.DoubleMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_DOUBLEMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.DoubleMapper();
	/**
	 * The one BooleanMapper, paired with Boolean.class on both lookup paths.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.BooleanMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_BOOLEANMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.BooleanMapper();
	/**
	 * The one ObjectMapper, registered only under Object.class. Because getMapper compares classes
	 * with ==, a subclass of Object never falls back to this mapper through the identity chain;
	 * only a lookup for Object.class itself returns it.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.ObjectMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.ObjectMapper();
	/**
	 * The one ListMapper, shared by two keys: List.class and ArrayList.class both map to this
	 * instance. Any other List implementation, such as LinkedList.class, matches neither key in
	 * getMapper's identity chain.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.ListMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LISTMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.ListMapper();
	/**
	 * The one MapMapper, shared by Map.class and HashMap.class, so a lookup for either class
	 * returns the identical object. Other Map implementations, such as TreeMap.class, match
	 * neither key.
	 */
	public static final com.bluelinelabs.logansquare.internal.objectmappers.MapMapper COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_MAPMAPPER = new com.bluelinelabs.logansquare.internal.objectmappers.MapMapper();

	/**
	 * Mappers for the application's model classes follow, one field per class. Each field is
	 * paired with exactly one put call in putAllJsonMappers and one branch in getMapper. Adding a
	 * model means adding all three, or the two lookup paths disagree about which classes have a
	 * mapper. This one serves ThemeInfo.
	 */
	public static final com.syrevo.android.reddit.theme.listing.ThemeInfo$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.listing.ThemeInfo$$JsonObjectMapper();
	/**
	 * Mapper for OAuth2AccessTokenResponse, created eagerly at class initialization along with
	 * every other field here, whether or not that model is ever parsed.
	 */
	public static final com.syrevo.android.reddit.login.oauth2.OAuth2AccessTokenResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_LOGIN_OAUTH2_OAUTH2ACCESSTOKENRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.login.oauth2.OAuth2AccessTokenResponse$$JsonObjectMapper();
	/**
	 * Mapper for RedditThingWrapper. The wrapper class is a separate key from RedditThing, so the
	 * two classes receive distinct mapper objects.
	 */
	public static final com.syrevo.android.reddit.things.objects.RedditThingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.RedditThingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for MultiredditSubredditModel, paired with its class on both lookup paths.
	 */
	public static final com.syrevo.android.reddit.reddits.multi.MultiredditSubredditModel$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER = new com.syrevo.android.reddit.reddits.multi.MultiredditSubredditModel$$JsonObjectMapper();
	/**
	 * Mapper for CommentThing. CommentThingWrapper has its own field further down, so wrapper and
	 * inner class resolve to different objects.
	 */
	public static final com.syrevo.android.reddit.things.objects.CommentThing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.CommentThing$$JsonObjectMapper();
	/**
	 * Mapper for RedditThing. The identity match in getMapper means a subclass of RedditThing is
	 * not handed this mapper by the fallback chain.
	 */
	public static final com.syrevo.android.reddit.things.objects.RedditThing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.RedditThing$$JsonObjectMapper();
	/**
	 * Mapper for ThreadMediaPreviewImageSource, the innermost of the three ThreadMediaPreview
	 * mappers declared here.
	 */
	public static final com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImageSource$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImageSource$$JsonObjectMapper();
	/**
	 * Mapper for MoreCommentsResponse. MoreCommentsResponseJson and MoreCommentsResponseJsonData
	 * each get a separate field.
	 */
	public static final com.syrevo.android.reddit.comments.more.MoreCommentsResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.comments.more.MoreCommentsResponse$$JsonObjectMapper();
	/**
	 * Mapper for MoreCommentsResponseJson, registered under that class alone.
	 */
	public static final com.syrevo.android.reddit.comments.more.MoreCommentsResponseJson$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSON__JSONOBJECTMAPPER = new com.syrevo.android.reddit.comments.more.MoreCommentsResponseJson$$JsonObjectMapper();
	/**
	 * Mapper for ImgurV3AlbumResponse from the imgur package.
	 */
	public static final com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUMRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse$$JsonObjectMapper();
	/**
	 * Mapper for BuyThemeResponse from the theme shop model package.
	 */
	public static final com.syrevo.android.reddit.theme.shop.model.BuyThemeResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_BUYTHEMERESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.shop.model.BuyThemeResponse$$JsonObjectMapper();
	/**
	 * Mapper for ThreadMediaPreview, distinct from the image and image-source mappers for the
	 * related classes.
	 */
	public static final com.syrevo.android.reddit.things.objects.ThreadMediaPreview$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.ThreadMediaPreview$$JsonObjectMapper();
	/**
	 * Mapper for SynccitLinkInfo from the history sync package.
	 */
	public static final com.syrevo.android.reddit.history.sync.SynccitLinkInfo$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_HISTORY_SYNC_SYNCCITLINKINFO__JSONOBJECTMAPPER = new com.syrevo.android.reddit.history.sync.SynccitLinkInfo$$JsonObjectMapper();
	/**
	 * Mapper for ImgurV3GalleryAlbumResponseData, keyed separately from
	 * ImgurV3GalleryAlbumResponse.
	 */
	public static final com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER = new com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData$$JsonObjectMapper();
	/**
	 * Mapper for CaptchaResponseJsonData. The three captcha classes each have their own field and
	 * their own entries.
	 */
	public static final com.syrevo.android.reddit.captcha.model.CaptchaResponseJsonData$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSONDATA__JSONOBJECTMAPPER = new com.syrevo.android.reddit.captcha.model.CaptchaResponseJsonData$$JsonObjectMapper();
	/**
	 * Mapper for LabeledMulti; LabeledMultiWrapper is registered with its own mapper further down.
	 */
	public static final com.syrevo.android.reddit.things.objects.LabeledMulti$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTI__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.LabeledMulti$$JsonObjectMapper();
	/**
	 * Mapper for TrophyListWrapper, distinct from the TrophyList, TrophyThing and
	 * TrophyThingWrapper mappers.
	 */
	public static final com.syrevo.android.reddit.things.objects.TrophyListWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLISTWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.TrophyListWrapper$$JsonObjectMapper();
	/**
	 * Mapper for BeginPurchaseGildResponse from the gold package.
	 */
	public static final com.syrevo.android.reddit.gold.BeginPurchaseGildResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_GOLD_BEGINPURCHASEGILDRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.gold.BeginPurchaseGildResponse$$JsonObjectMapper();
	/**
	 * Mapper for UserThingWrapper, paired with that class on both lookup paths.
	 */
	public static final com.syrevo.android.reddit.things.objects.UserThingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.UserThingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for ThreadThingWrapper, separate from the ThreadThing mapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.ThreadThingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.ThreadThingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for ImgurV3GalleryAlbumResponse.
	 */
	public static final com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse$$JsonObjectMapper();
	/**
	 * Mapper for ImgurV3ImageItem.
	 */
	public static final com.syrevo.android.reddit.imgur.ImgurV3ImageItem$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER = new com.syrevo.android.reddit.imgur.ImgurV3ImageItem$$JsonObjectMapper();
	/**
	 * Mapper for ImgurV3UploadResponse.
	 */
	public static final com.syrevo.android.reddit.imgur.ImgurV3UploadResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3UPLOADRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.imgur.ImgurV3UploadResponse$$JsonObjectMapper();
	/**
	 * Mapper for TrophyThingWrapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.TrophyThingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.TrophyThingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for ThemeShopListing from the theme listing package.
	 */
	public static final com.syrevo.android.reddit.theme.listing.ThemeShopListing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMESHOPLISTING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.listing.ThemeShopListing$$JsonObjectMapper();
	/**
	 * This constant holds the mapper for ImgurV3AlbumResponseData from the http.uil package, not
	 * from the imgur package its name spells out. Both the put call and the getMapper branch key
	 * on that http.uil class, because lookups go by Class object and never by field name.
	 */
	public static final com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUMRESPONSEDATA__JSONOBJECTMAPPER = new com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData$$JsonObjectMapper();
	/**
	 * Mapper for CreditsPurchaseResponse from the theme shop model package.
	 */
	public static final com.syrevo.android.reddit.theme.shop.model.CreditsPurchaseResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_CREDITSPURCHASERESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.shop.model.CreditsPurchaseResponse$$JsonObjectMapper();
	/**
	 * Mapper for GoldPurchaseResponse.
	 */
	public static final com.syrevo.android.reddit.gold.GoldPurchaseResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_GOLD_GOLDPURCHASERESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.gold.GoldPurchaseResponse$$JsonObjectMapper();
	/**
	 * Mapper for ThemeAuthorInfo.
	 */
	public static final com.syrevo.android.reddit.theme.listing.ThemeAuthorInfo$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEAUTHORINFO__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.listing.ThemeAuthorInfo$$JsonObjectMapper();
	/**
	 * Mapper for CommentListing; CommentListingWrapper is a separate key with its own mapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.CommentListing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.CommentListing$$JsonObjectMapper();
	/**
	 * Mapper for ThemeInfoWrapper, distinct from the ThemeInfo mapper declared first in this
	 * group.
	 */
	public static final com.syrevo.android.reddit.theme.listing.ThemeInfoWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFOWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.listing.ThemeInfoWrapper$$JsonObjectMapper();
	/**
	 * Mapper for LinkFlairTemplate; the array wrapper class has its own field.
	 */
	public static final com.syrevo.android.reddit.threads.flair.LinkFlairTemplate$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.threads.flair.LinkFlairTemplate$$JsonObjectMapper();
	/**
	 * Mapper for GfyItem; GfyItemWrapper is registered separately.
	 */
	public static final com.syrevo.android.reddit.browser.gfycat.GfyItem$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEM__JSONOBJECTMAPPER = new com.syrevo.android.reddit.browser.gfycat.GfyItem$$JsonObjectMapper();
	/**
	 * Mapper for GildThingResponse.
	 */
	public static final com.syrevo.android.reddit.gold.GildThingResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_GOLD_GILDTHINGRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.gold.GildThingResponse$$JsonObjectMapper();
	/**
	 * Mapper for BeginPurchaseResponse, a different class and mapper from
	 * BeginPurchaseGildResponse.
	 */
	public static final com.syrevo.android.reddit.theme.shop.model.BeginPurchaseResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_BEGINPURCHASERESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.shop.model.BeginPurchaseResponse$$JsonObjectMapper();
	/**
	 * Mapper for ThreadMediaPreviewImage.
	 */
	public static final com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImage$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImage$$JsonObjectMapper();
	/**
	 * Mapper for CommentThingWrapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.CommentThingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.CommentThingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for ImgurV3BasicResponse.
	 */
	public static final com.syrevo.android.reddit.imgur.ImgurV3BasicResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3BASICRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.imgur.ImgurV3BasicResponse$$JsonObjectMapper();
	/**
	 * Mapper for MessageThingWrapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.MessageThingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.MessageThingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for GfyItemWrapper.
	 */
	public static final com.syrevo.android.reddit.browser.gfycat.GfyItemWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEMWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.browser.gfycat.GfyItemWrapper$$JsonObjectMapper();
	/**
	 * Mapper for MessageThing.
	 */
	public static final com.syrevo.android.reddit.things.objects.MessageThing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.MessageThing$$JsonObjectMapper();
	/**
	 * Mapper for LinkFlairTemplateArrayWrapper.
	 */
	public static final com.syrevo.android.reddit.threads.flair.LinkFlairTemplateArrayWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATEARRAYWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.threads.flair.LinkFlairTemplateArrayWrapper$$JsonObjectMapper();
	/**
	 * Mapper for ThemeManifest; ManifestScriptEntry from the same package is registered near the
	 * end.
	 */
	public static final com.syrevo.android.reddit.theme.manifest.ThemeManifest$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_THEMEMANIFEST__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.manifest.ThemeManifest$$JsonObjectMapper();
	/**
	 * Mapper for PreviewImage from the theme listing package. It is not the mapper for
	 * ThreadMediaPreviewImage, which is a different class.
	 */
	public static final com.syrevo.android.reddit.theme.listing.PreviewImage$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_PREVIEWIMAGE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.listing.PreviewImage$$JsonObjectMapper();
	/**
	 * Mapper for LabeledMultiWrapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.LabeledMultiWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTIWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.LabeledMultiWrapper$$JsonObjectMapper();
	/**
	 * Mapper for CommentListingWrapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.CommentListingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.CommentListingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for TrophyList.
	 */
	public static final com.syrevo.android.reddit.things.objects.TrophyList$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLIST__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.TrophyList$$JsonObjectMapper();
	/**
	 * Mapper for ListingWrapper; MessageListingWrapper and CommentListingWrapper are separate
	 * keys.
	 */
	public static final com.syrevo.android.reddit.things.objects.ListingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LISTINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.ListingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for MessageListingWrapper.
	 */
	public static final com.syrevo.android.reddit.things.objects.MessageListingWrapper$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTINGWRAPPER__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.MessageListingWrapper$$JsonObjectMapper();
	/**
	 * Mapper for TrophyThing.
	 */
	public static final com.syrevo.android.reddit.things.objects.TrophyThing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.TrophyThing$$JsonObjectMapper();
	/**
	 * Mapper for Listing. Identity matching means MessageListing or CommentListing never fall back
	 * to this mapper, even if they are related types.
	 */
	public static final com.syrevo.android.reddit.things.objects.Listing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LISTING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.Listing$$JsonObjectMapper();
	/**
	 * Mapper for ThreadThing.
	 */
	public static final com.syrevo.android.reddit.things.objects.ThreadThing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.ThreadThing$$JsonObjectMapper();
	/**
	 * Mapper for MoreCommentsResponseJsonData.
	 */
	public static final com.syrevo.android.reddit.comments.more.MoreCommentsResponseJsonData$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSONDATA__JSONOBJECTMAPPER = new com.syrevo.android.reddit.comments.more.MoreCommentsResponseJsonData$$JsonObjectMapper();
	/**
	 * Mapper for PrefsV1Model from the settings api package.
	 */
	public static final com.syrevo.android.reddit.settings.api.PrefsV1Model$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_SETTINGS_API_PREFSV1MODEL__JSONOBJECTMAPPER = new com.syrevo.android.reddit.settings.api.PrefsV1Model$$JsonObjectMapper();
	/**
	 * Mapper for MessageListing.
	 */
	public static final com.syrevo.android.reddit.things.objects.MessageListing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.MessageListing$$JsonObjectMapper();
	/**
	 * Mapper for UserThing.
	 */
	public static final com.syrevo.android.reddit.things.objects.UserThing$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER = new com.syrevo.android.reddit.things.objects.UserThing$$JsonObjectMapper();
	/**
	 * Mapper for MultiredditRequestModel.
	 */
	public static final com.syrevo.android.reddit.reddits.multi.MultiredditRequestModel$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITREQUESTMODEL__JSONOBJECTMAPPER = new com.syrevo.android.reddit.reddits.multi.MultiredditRequestModel$$JsonObjectMapper();
	/**
	 * Mapper for CheckGildedThingResponse.
	 */
	public static final com.syrevo.android.reddit.gold.CheckGildedThingResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_GOLD_CHECKGILDEDTHINGRESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.gold.CheckGildedThingResponse$$JsonObjectMapper();
	/**
	 * Mapper for CaptchaResponseJson.
	 */
	public static final com.syrevo.android.reddit.captcha.model.CaptchaResponseJson$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSON__JSONOBJECTMAPPER = new com.syrevo.android.reddit.captcha.model.CaptchaResponseJson$$JsonObjectMapper();
	/**
	 * Mapper for ManifestScriptEntry.
	 */
	public static final com.syrevo.android.reddit.theme.manifest.ManifestScriptEntry$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER = new com.syrevo.android.reddit.theme.manifest.ManifestScriptEntry$$JsonObjectMapper();
	/**
	 * Mapper for CaptchaResponse, the last model field; its class is also the last key in
	 * putAllJsonMappers and the last branch in getMapper.
	 */
	public static final com.syrevo.android.reddit.captcha.model.CaptchaResponse$$JsonObjectMapper COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSE__JSONOBJECTMAPPER = new com.syrevo.android.reddit.captcha.model.CaptchaResponse$$JsonObjectMapper();

	/**
	 * Writes 72 class-to-mapper entries into the caller's map: 11 built-in class keys served by
	 * nine mapper instances, because Map and HashMap share one and List and ArrayList share one,
	 * plus 61 model classes that each get their own mapper. The method only calls put on the map
	 * it is given. It keeps no reference to that map, so the map's lifetime and any later changes
	 * to it belong to the caller.
	 */
	@Override
	public void putAllJsonMappers(SimpleArrayMap<Class, JsonMapper> mappers) {
		// Map.class and, further down, HashMap.class both point at the one MapMapper field, so a
		// caller that looks up either class gets the identical object.
		mappers.put(Map.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_MAPMAPPER);
		// ArrayList.class shares the ListMapper with the List.class entry added below.
		mappers.put(ArrayList.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LISTMAPPER);
		// Only an exact Object.class lookup in the caller's map hits this entry; a map keyed by
		// Class does not consult superclasses.
		mappers.put(Object.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER);
		mappers.put(Integer.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_INTEGERMAPPER);
		// Second key for the shared MapMapper; without it a lookup for HashMap.class in the
		// caller's map would miss even though Map.class is present.
		mappers.put(HashMap.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_MAPMAPPER);
		mappers.put(String.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_STRINGMAPPER);
		mappers.put(Long.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LONGMAPPER);
		mappers.put(Float.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_FLOATMAPPER);
		mappers.put(Boolean.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_BOOLEANMAPPER);
		// Second key for the shared ListMapper, matching the List branch in getMapper.
		mappers.put(List.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LISTMAPPER);
		mappers.put(Double.class, COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_DOUBLEMAPPER);
		// Model entries begin here and follow the field declaration order and the getMapper branch
		// order. Keeping the three lists aligned makes a missing registration easy to spot when
		// comparing them.
		mappers.put(com.syrevo.android.reddit.theme.listing.ThemeInfo.class, COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.login.oauth2.OAuth2AccessTokenResponse.class, COM_SYREVO_ANDROID_REDDIT_LOGIN_OAUTH2_OAUTH2ACCESSTOKENRESPONSE__JSONOBJECTMAPPER);
		// Wrapper and inner classes are registered as separate keys, so RedditThingWrapper and
		// RedditThing each resolve to their own mapper.
		mappers.put(com.syrevo.android.reddit.things.objects.RedditThingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.reddits.multi.MultiredditSubredditModel.class, COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.CommentThing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.RedditThing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImageSource.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.comments.more.MoreCommentsResponse.class, COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.comments.more.MoreCommentsResponseJson.class, COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSON__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUMRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.shop.model.BuyThemeResponse.class, COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_BUYTHEMERESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.ThreadMediaPreview.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.history.sync.SynccitLinkInfo.class, COM_SYREVO_ANDROID_REDDIT_HISTORY_SYNC_SYNCCITLINKINFO__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.captcha.model.CaptchaResponseJsonData.class, COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSONDATA__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.LabeledMulti.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTI__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.TrophyListWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLISTWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.gold.BeginPurchaseGildResponse.class, COM_SYREVO_ANDROID_REDDIT_GOLD_BEGINPURCHASEGILDRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.UserThingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.ThreadThingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.imgur.ImgurV3ImageItem.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.imgur.ImgurV3UploadResponse.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3UPLOADRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.TrophyThingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.listing.ThemeShopListing.class, COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMESHOPLISTING__JSONOBJECTMAPPER);
		// The key is the ImgurV3AlbumResponseData class from the http.uil package, matching the
		// class the paired constant was built from.
		mappers.put(com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUMRESPONSEDATA__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.shop.model.CreditsPurchaseResponse.class, COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_CREDITSPURCHASERESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.gold.GoldPurchaseResponse.class, COM_SYREVO_ANDROID_REDDIT_GOLD_GOLDPURCHASERESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.listing.ThemeAuthorInfo.class, COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEAUTHORINFO__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.CommentListing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.listing.ThemeInfoWrapper.class, COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFOWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.threads.flair.LinkFlairTemplate.class, COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.browser.gfycat.GfyItem.class, COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEM__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.gold.GildThingResponse.class, COM_SYREVO_ANDROID_REDDIT_GOLD_GILDTHINGRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.shop.model.BeginPurchaseResponse.class, COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_BEGINPURCHASERESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImage.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.CommentThingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.imgur.ImgurV3BasicResponse.class, COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3BASICRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.MessageThingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.browser.gfycat.GfyItemWrapper.class, COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEMWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.MessageThing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.threads.flair.LinkFlairTemplateArrayWrapper.class, COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATEARRAYWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.manifest.ThemeManifest.class, COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_THEMEMANIFEST__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.listing.PreviewImage.class, COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_PREVIEWIMAGE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.LabeledMultiWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTIWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.CommentListingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.TrophyList.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLIST__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.ListingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LISTINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.MessageListingWrapper.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTINGWRAPPER__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.TrophyThing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHING__JSONOBJECTMAPPER);
		// Listing.class is an exact key; MessageListing and CommentListing get their own entries
		// rather than inheriting this one.
		mappers.put(com.syrevo.android.reddit.things.objects.Listing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LISTING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.ThreadThing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.comments.more.MoreCommentsResponseJsonData.class, COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSONDATA__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.settings.api.PrefsV1Model.class, COM_SYREVO_ANDROID_REDDIT_SETTINGS_API_PREFSV1MODEL__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.MessageListing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.things.objects.UserThing.class, COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.reddits.multi.MultiredditRequestModel.class, COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITREQUESTMODEL__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.gold.CheckGildedThingResponse.class, COM_SYREVO_ANDROID_REDDIT_GOLD_CHECKGILDEDTHINGRESPONSE__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.captcha.model.CaptchaResponseJson.class, COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSON__JSONOBJECTMAPPER);
		mappers.put(com.syrevo.android.reddit.theme.manifest.ManifestScriptEntry.class, COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER);
		// Last of the 72 entries. The method returns nothing, so the caller's map is its only
		// output.
		mappers.put(com.syrevo.android.reddit.captcha.model.CaptchaResponse.class, COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSE__JSONOBJECTMAPPER);
	}

	/**
	 * Interface entry point that delegates to the static two-argument _mapperFor and passes the
	 * caller's genericMappers through, so parameterized lookups check that map before the static
	 * cache. A null genericMappers is accepted, because the static method replaces it with an
	 * empty map.
	 */
	@Override
	public <T> JsonMapper<T> mapperFor(ParameterizedType<T> type, SimpleArrayMap<ParameterizedType, JsonMapper> genericMappers) {
		return _mapperFor(type, genericMappers);
	}

	/**
	 * Convenience overload that can be called without a loader instance. Passing null for
	 * genericMappers means a parameterized type can be found only in PARAMETERIZED_OBJECT_MAPPERS;
	 * a plain type is unaffected, since it never reads that argument.
	 */
	@SuppressWarnings("unchecked")
	public static <T> JsonMapper<T> _mapperFor(ParameterizedType<T> type) {
		return _mapperFor(type, null);
    }

	/**
	 * Resolves a mapper from the type's rawType and typeParameters. For example, a type for String
	 * with an empty parameter list goes to getMapper(String.class), which returns LoganSquare's
	 * mapper if there is one and otherwise STRINGMAPPER. A type for List with one String parameter
	 * takes the generic path and returns null unless genericMappers or the static cache holds an
	 * entry for it. The raw mapper is returned as JsonMapper<T> through an unchecked conversion.
	 */
	@SuppressWarnings("unchecked")
	public static <T> JsonMapper<T> _mapperFor(ParameterizedType<T> type, SimpleArrayMap<ParameterizedType, JsonMapper> genericMappers) {
		// Starting from null means any path that finds nothing returns null instead of throwing.
		JsonMapper mapper = null;
		// Zero type parameters means the raw class alone selects the mapper; genericMappers is
		// ignored on this path, even when the caller supplied one.
		if (type.typeParameters.size() == 0) {
			mapper = getMapper(type.rawType);
		} else {
			// Null arrives from the one-argument overload or from a caller. The fresh empty map
			// lets containsKey run without a null check; it is local and dropped on return. The
			// method only reads genericMappers and never puts into it, so the caller's map is left
			// as it was.
			if (genericMappers == null) {
				genericMappers = new SimpleArrayMap();
			}
			
			// No generic mappers are generated, so nothing is ever cached here
			boolean cacheGenericMapper = false;
			// The caller's map is consulted before the static cache, so an entry supplied for this
			// call takes precedence over a process-wide one for an equal type.
			if (genericMappers.containsKey(type)) {
				mapper = genericMappers.get(type);
			} else if (PARAMETERIZED_OBJECT_MAPPERS.containsKey(type)) {
				mapper = PARAMETERIZED_OBJECT_MAPPERS.get(type);
			} else {
				// An unknown parameterized type resolves to no mapper, so the caller receives null
				// and must handle that case itself.
				mapper = null;
				if (cacheGenericMapper) {
					PARAMETERIZED_OBJECT_MAPPERS.put(type, mapper);
				}
			}
// Prints the type, its raw type and the resolved mapper to standard output on every parameterized
// lookup, including misses where the mapper is null. It runs after the lookup and does not change
// the result.
System.out.println("type = " + type + "rawType = " + type.rawType + "; mapper = " + mapper);
		}

		// Null here means either getMapper found no match for a plain class or neither map held
		// the parameterized type.
		return mapper;
	}
	
	/**
	 * Two-tier lookup for a plain class. Whatever non-null mapper LoganSquare.getMapper returns
	 * wins, even for the built-in classes listed below. Only on null does the identity chain run.
	 * For example, Integer.class passes the Map, ArrayList and Object checks and returns
	 * INTEGERMAPPER at the fourth comparison. CaptchaResponse, the last branch, needs all 72
	 * comparisons before it matches.
	 */
	@SuppressWarnings("unchecked")
	private static <T> JsonMapper<T> getMapper(Class<T> type) {
		JsonMapper mapper = LoganSquare.getMapper(type);
		// The fallback chain runs only when LoganSquare has no mapper for the class, so it never
		// replaces one that LoganSquare already returned.
		if (mapper == null) {
			// Each comparison uses == on Class objects, so only the exact class matches.
			// HashMap.class reaches its own branch below, while LinkedHashMap.class matches no
			// branch and the method returns null.
			if (type == Map.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_MAPMAPPER;
			} else if (type == ArrayList.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LISTMAPPER;
			} else if (type == Object.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER;
			} else if (type == Integer.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_INTEGERMAPPER;
			} else if (type == HashMap.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_MAPMAPPER;
			} else if (type == String.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_STRINGMAPPER;
			} else if (type == Long.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LONGMAPPER;
			} else if (type == Float.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_FLOATMAPPER;
			} else if (type == Boolean.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_BOOLEANMAPPER;
			} else if (type == List.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_LISTMAPPER;
			} else if (type == Double.class) {
				mapper = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_DOUBLEMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.listing.ThemeInfo.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.login.oauth2.OAuth2AccessTokenResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_LOGIN_OAUTH2_OAUTH2ACCESSTOKENRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.RedditThingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.reddits.multi.MultiredditSubredditModel.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.CommentThing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.RedditThing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImageSource.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.comments.more.MoreCommentsResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.comments.more.MoreCommentsResponseJson.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSON__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.imgur.ImgurV3AlbumResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUMRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.shop.model.BuyThemeResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_BUYTHEMERESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.ThreadMediaPreview.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.history.sync.SynccitLinkInfo.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_HISTORY_SYNC_SYNCCITLINKINFO__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponseData.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSEDATA__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.captcha.model.CaptchaResponseJsonData.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSONDATA__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.LabeledMulti.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTI__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.TrophyListWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLISTWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.gold.BeginPurchaseGildResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_GOLD_BEGINPURCHASEGILDRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.UserThingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.ThreadThingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.imgur.ImgurV3GalleryAlbumResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3GALLERYALBUMRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.imgur.ImgurV3ImageItem.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.imgur.ImgurV3UploadResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3UPLOADRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.TrophyThingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.listing.ThemeShopListing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMESHOPLISTING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3ALBUMRESPONSEDATA__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.shop.model.CreditsPurchaseResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_CREDITSPURCHASERESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.gold.GoldPurchaseResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_GOLD_GOLDPURCHASERESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.listing.ThemeAuthorInfo.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEAUTHORINFO__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.CommentListing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.listing.ThemeInfoWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFOWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.threads.flair.LinkFlairTemplate.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.browser.gfycat.GfyItem.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEM__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.gold.GildThingResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_GOLD_GILDTHINGRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.shop.model.BeginPurchaseResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_SHOP_MODEL_BEGINPURCHASERESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.ThreadMediaPreviewImage.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.CommentThingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.imgur.ImgurV3BasicResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3BASICRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.MessageThingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.browser.gfycat.GfyItemWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEMWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.MessageThing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.threads.flair.LinkFlairTemplateArrayWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATEARRAYWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.manifest.ThemeManifest.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_THEMEMANIFEST__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.listing.PreviewImage.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_PREVIEWIMAGE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.LabeledMultiWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTIWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.CommentListingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.TrophyList.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLIST__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.ListingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LISTINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.MessageListingWrapper.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTINGWRAPPER__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.TrophyThing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.Listing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LISTING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.ThreadThing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.comments.more.MoreCommentsResponseJsonData.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSONDATA__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.settings.api.PrefsV1Model.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_SETTINGS_API_PREFSV1MODEL__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.MessageListing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.things.objects.UserThing.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.reddits.multi.MultiredditRequestModel.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITREQUESTMODEL__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.gold.CheckGildedThingResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_GOLD_CHECKGILDEDTHINGRESPONSE__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.captcha.model.CaptchaResponseJson.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSON__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.theme.manifest.ManifestScriptEntry.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER;
			} else if (type == com.syrevo.android.reddit.captcha.model.CaptchaResponse.class) {
				mapper = COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSE__JSONOBJECTMAPPER;
			}
		}

		// Null when LoganSquare returned nothing and no branch matched the class. Callers of
		// _mapperFor pass this null straight through.
		return mapper;
	}

}
