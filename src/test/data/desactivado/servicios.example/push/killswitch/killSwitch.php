{"status": 0, "version": "1.0"}
