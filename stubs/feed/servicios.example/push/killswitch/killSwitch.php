{
 "status": 1,
 "version": "1.0",
 "msg": "Hay una nueva versión de Meldefen.",
 "url": "https://play.google.com/store/apps/details?id=meldefen.android.pkg"
}