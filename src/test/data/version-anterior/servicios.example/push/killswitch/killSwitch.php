{"status": 1, "version": "1.9", "msg": "Hay una version nueva de Meldefen.", "url": "https://play.google.com/store/apps/details?id=meldefen.android.pkg"}
